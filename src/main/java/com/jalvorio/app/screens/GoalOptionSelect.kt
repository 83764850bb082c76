/*
 * Click handler that overwrites the shared goal state with its fixed option.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.MutableState

internal class GoalOptionSelect(private val option: String, private val goal: MutableState<String>) : () -> Unit {
    override operator fun invoke() { goal.value = option }
}

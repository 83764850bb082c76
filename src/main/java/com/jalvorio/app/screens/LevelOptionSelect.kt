/*
 * Click handler that overwrites the shared level state with its fixed option.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.MutableState

internal class LevelOptionSelect(private val option: String, private val level: MutableState<String>) : () -> Unit {
    override operator fun invoke() { level.value = option }
}

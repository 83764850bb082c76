/*
 * Text button that passes the current goal, level, day count and step count to onSave when tapped;
 * its label follows showSpanish.
 */
package com.jalvorio.app.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class PlanEditorSaveButton(
    private val onSave: (String, String, Int, Int) -> Unit,
    private val goal: MutableState<String>,
    private val level: MutableState<String>,
    private val days: MutableState<Int>,
    private val steps: MutableIntState,
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke() {
        // The states are read inside the click lambda, so onSave receives their values at tap
        // time.
        TextButton(onClick = { onSave(goal.value, level.value, days.value, steps.intValue) }) {
            Text(if (showSpanish) "Guardar" else "Save")
        }
    }
}

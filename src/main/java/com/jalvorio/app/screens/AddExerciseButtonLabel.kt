/*
 * Shows an add icon and a bold label, picking one of four texts from the picker state and the
 * language flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.AddExerciseButtonLabel(
    showSpanish: Boolean,
    showExercisePickerState: MutableState<Boolean>
) {
    Icon(Icons.Default.Add, contentDescription = null)

    Text(
        text = when {
            // The open-picker cases come first, so an open picker always gives close wording in
            // either language; for example, open and Spanish gives "Cerrar lista".
            showExercisePickerState.value && showSpanish -> "Cerrar lista"
            showExercisePickerState.value -> "Close List"
            showSpanish -> "Añadir ejercicio"
            else -> "Add Exercise"
        },
        fontWeight = FontWeight.Bold
    )
}

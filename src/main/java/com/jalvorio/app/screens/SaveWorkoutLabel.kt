/*
 * Shows the bold label for the save-workout button, in Spanish when showSpanish is set and in
 * English otherwise.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds only the language flag, which is fixed when the label is built.
 */
internal class SaveWorkoutLabel(
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Text(
            text = if (showSpanish) "Guardar entrenamiento" else "Save Workout",
            fontWeight = FontWeight.Bold
        )
    }
}

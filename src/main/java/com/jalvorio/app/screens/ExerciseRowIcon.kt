/*
 * Draws the info icon for an exercise row, tinted with the theme's onSurfaceVariant colour; its
 * content description, which screen readers announce, switches between Spanish and English with
 * the flag.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class ExerciseRowIcon(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Info, contentDescription = if (showSpanish) "Ver ejercicio" else "View exercise", tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/*
 * Draws a delete icon for removing an exercise, muted against the surface colour.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class RoutineExerciseRemoveIcon(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.Delete,
            contentDescription = if (showSpanish) "Eliminar ejercicio" else "Remove exercise",
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
        )
    }
}

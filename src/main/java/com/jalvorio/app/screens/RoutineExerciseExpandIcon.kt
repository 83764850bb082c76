/*
 * Draws an up or down arrow in the theme's primary colour to show whether an exercise entry is
 * open.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class RoutineExerciseExpandIcon(private val isExpanded: Boolean) {
    @Composable
    operator fun invoke() {
        // An expanded entry shows an up arrow and a collapsed one a down arrow.
        Icon(
            if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/*
 * Draws a fitness-center icon whose primary tint is read from MaterialTheme at composition, so the
 * icon follows theme changes.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsFitnessIcon() {
    Icon(
        Icons.Default.FitnessCenter,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

/*
 * Draws the info icon in the primary theme color, the same icon and tint that AppVersionOptionCard
 * builds inline.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsInfoIcon() {
    Icon(
        Icons.Default.Info,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

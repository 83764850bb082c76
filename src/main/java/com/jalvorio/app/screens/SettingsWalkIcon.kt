/*
 * Draws the DirectionsWalk material icon in the theme's primary color, with a null description
 * that marks it as decorative.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsWalkIcon() {
    Icon(
        Icons.Default.DirectionsWalk,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

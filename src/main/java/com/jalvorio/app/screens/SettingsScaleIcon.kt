/*
 * Draws a scale icon in the theme's primary color, with no description, so screen readers skip it.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScaleIcon() {
    Icon(
        Icons.Default.Scale,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

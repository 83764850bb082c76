/*
 * Renders a settings card showing the app name and version beside a primary-tinted info icon.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun AppVersionOptionCard() {
    // The version text is a literal here, not read from build data.
    SettingsOptionCard(
        icon = { Icon(Icons.Default.Info, null, tint = MaterialTheme.colorScheme.primary) },
        title = "SC Fitness",
        subtitle = "Version 1.0"
    )
}

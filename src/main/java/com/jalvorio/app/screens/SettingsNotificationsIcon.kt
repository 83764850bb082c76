/*
 * Draws the notifications icon in the primary theme color, and its null content description keeps
 * it out of accessibility announcements.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsNotificationsIcon() {
    Icon(
        Icons.Default.Notifications,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

/*
 * Draws an auto-mirrored exit icon, which flips in right-to-left layouts, tinted with the theme's
 * error color instead of primary.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun SignOutIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ExitToApp,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.error
    )
}

package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Same auto-mirrored, error-tinted exit icon as SignOutIcon; a change to one should be
 * matched in the other.
 */
@Composable
internal fun DeleteAccountIcon() {
    // There is no spoken label, so the button around the icon must name the action for screen
    // readers.
    Icon(
        Icons.AutoMirrored.Filled.ExitToApp,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.error
    )
}

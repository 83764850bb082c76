/*
 * Draws the lock-reset icon in the theme's primary color with no content description, so
 * accessibility services treat it as decorative.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun PasswordResetIcon() {
    Icon(
        Icons.Default.LockReset,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary
    )
}

/*
 * Draws the verified-user icon, tinted according to whether the account email is verified.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class EmailVerifiedIcon(private val emailVerified: Boolean) {
    @Composable
    operator fun invoke() {
        // A null contentDescription marks the icon as decorative, and the tint is a fixed ARGB
        // colour when verified, otherwise the theme's primary colour.
        Icon(
            imageVector = Icons.Default.VerifiedUser,
            contentDescription = null,
            tint = if (emailVerified) Color(0xFF22C55E) else MaterialTheme.colorScheme.primary
        )
    }
}

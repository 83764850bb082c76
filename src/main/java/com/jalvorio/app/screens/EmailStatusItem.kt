/*
 * Builds an informational settings card for the signed-in account, showing the email and whether
 * it is verified, with a matching icon.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EmailStatusItem(private val userEmail: String, private val emailVerified: Boolean, private val showSpanish: Boolean) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // The icon object is created on each composition and only drawn later, inside the card's
        // icon slot lambda.
        val icon = EmailVerifiedIcon(emailVerified)
        // isBlank also treats a whitespace-only email as missing, so the card shows the generic
        // Account label instead.
        val title = if (userEmail.isBlank()) {
            if (showSpanish) "Cuenta" else "Account"
        } else {
            userEmail
        }
        val subtitle = if (emailVerified) {
            if (showSpanish) "Correo verificado" else "Verified email"
        } else {
            if (showSpanish) "Correo pendiente de verificar" else "Email verification pending"
        }
        SettingsOptionCard(
            icon = { icon() },
            title = title,
            subtitle = subtitle
        )
    }
}

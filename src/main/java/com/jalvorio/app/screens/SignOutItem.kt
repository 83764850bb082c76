/*
 * Builds the sign-out settings card with labels chosen by the language flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SignOutItem(private val showSpanish: Boolean, private val onLogout: () -> Unit) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // onLogout is passed straight through as the click handler, so a tap signs out with no
        // confirmation step.
        SettingsOptionCard(
            icon = { SignOutIcon() },
            title = if (showSpanish) "Cerrar sesión" else "Sign Out",
            subtitle = if (showSpanish) "Salir de tu cuenta" else "Log out of your account",
            onClick = onLogout
        )
    }
}

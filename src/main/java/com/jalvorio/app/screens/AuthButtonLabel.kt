/*
 * Builds the bold label for the auth submit button from the shared loading and register-mode
 * states, in Spanish when showSpanish is set and in English otherwise.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

private class AuthButtonLabel(
    private val showSpanish: Boolean,
    private val isLoading: MutableState<Boolean>,
    private val isRegisterMode: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: RowScope) {
        Text(
            text = when {
                // Loading is checked first, so the wait text shows even in register mode.
                isLoading.value -> if (showSpanish) "Espera..." else "Please wait..."
                isRegisterMode.value -> if (showSpanish) "Crear cuenta" else "Create Account"
                else -> if (showSpanish) "Iniciar sesión" else "Log In"
            },
            fontWeight = FontWeight.Bold
        )
    }
}

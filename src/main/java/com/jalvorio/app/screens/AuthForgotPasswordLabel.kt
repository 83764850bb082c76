/*
 * Shows the forgot-password text, in Spanish when showSpanish is set and in English otherwise.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class AuthForgotPasswordLabel(
    private val showSpanish: Boolean
) {
    @Composable
    fun invoke(scope: RowScope) {
        Text(if (showSpanish) "¿Olvidaste tu contraseña?" else "Forgot password?")
    }
}

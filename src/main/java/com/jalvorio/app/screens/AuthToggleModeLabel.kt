/*
 * Shows the prompt to switch between login and account creation, worded from the shared
 * register-mode state and shown in Spanish or English.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class AuthToggleModeLabel(
    private val showSpanish: Boolean,
    private val isRegisterMode: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: RowScope) {
        Text(
            if (isRegisterMode.value) {
                if (showSpanish) "¿Ya tienes una cuenta? Inicia sesión" else "Already have an account? Login"
            } else {
                if (showSpanish) "¿Necesitas una cuenta? Créala" else "Need an account? Create one"
            }
        )
    }
}

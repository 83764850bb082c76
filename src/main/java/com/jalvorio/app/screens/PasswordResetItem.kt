/*
 * Builds the change-password card; tapping asks the caller to send a reset link and writes the
 * outcome into the shared account message.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * onPasswordReset receives a completion callback, and this item relies on the caller to invoke it
 * with true or false once the send attempt finishes.
 */
internal class PasswordResetItem(private val showSpanish: Boolean, private val onPasswordReset: ((Boolean) -> Unit) -> Unit, private val accountMessage: MutableState<String>) {
    @Composable
    fun invoke(item: LazyItemScope) {
        SettingsOptionCard(
            icon = { PasswordResetIcon() },
            title = if (showSpanish) "Cambiar contraseña" else "Change password",
            subtitle = if (showSpanish) "Recibe un enlace seguro por correo" else "Receive a secure link by email",
            onClick = { onPasswordReset { success ->
                accountMessage.value = if (success) {
                    // On success the message tells the user to check their email, in the selected
                    // language.
                    if (showSpanish) "Enlace enviado. Revisa tu correo." else "Link sent. Check your email."
                } else {
                    // On failure only a generic message is set, since the callback carries no
                    // error details.
                    if (showSpanish) "No se pudo enviar el enlace." else "Could not send the link."
                }
            } }
        )
    }
}

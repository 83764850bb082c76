/*
 * Builds the settings card that opens the delete-account flow, with labels chosen by the language
 * flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DeleteAccountItem(private val showSpanish: Boolean, private val showDeleteConfirmation: MutableState<Boolean>) {
    @Composable
    fun invoke(item: LazyItemScope) {
        SettingsOptionCard(
            icon = { DeleteAccountIcon() },
            title = if (showSpanish) "Eliminar cuenta" else "Delete Account",
            subtitle = if (showSpanish) "Elimina permanentemente tu información" else "Permanently delete your data",
            onClick = { showDeleteConfirmation.value = true }
        )
    }
}

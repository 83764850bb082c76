/*
 * Renders the choice between adding a client and inviting one, storing the chosen mode in shared
 * state.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class AddModeChoiceItem(private val showSpanish: Boolean, private val addMode: MutableState<String>, private val invitationMessage: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val addModeValue = addMode.value
        // Switching mode also clears any invitation status text, so an old result is not shown
        // under the new form.
        val onChoice = remember { { mode: String -> addMode.value = mode; invitationMessage.value = "" } }
        AddClientChoiceCard(addModeValue, showSpanish, onChoice)
    }
}

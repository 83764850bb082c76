/*
 * Adds a client locally from a form of name, height, weight and gender, and renders it through
 * AddClientCard. The card gets plain snapshots of the four MutableState fields, along with
 * remembered setters that write back into them. Its add action builds a Client from the trimmed
 * text and appends it to the shared list. When a user id exists, it also persists that list and
 * then resets the form.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientStorage

private class AddClientItem(private val showSpanish: Boolean, private val clients: SnapshotStateList<Client>, private val currentUserId: String?, private val context: Context, private val clientName: MutableState<String>, private val clientHeight: MutableState<String>, private val clientWeight: MutableState<String>, private val selectedGender: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading each state here subscribes this composable to it, so any edit from the card
        // triggers a recomposition with the new values.
        val clientNameValue = clientName.value
        val clientHeightValue = clientHeight.value
        val clientWeightValue = clientWeight.value
        val selectedGenderValue = selectedGender.value
        val onNameChange = remember { { value: String -> clientName.value = value } }
        val onHeightChange = remember { { value: String -> clientHeight.value = value } }
        val onWeightChange = remember { { value: String -> clientWeight.value = value } }
        val onGenderChange = remember { { value: String -> selectedGender.value = value } }
        // Keyed only on the list, user and context; the form fields are read through their
        // MutableState at click time, so the lambda never captures stale text.
        val onAdd = remember(clients, currentUserId, context) {
            {
                // A blank or whitespace-only name makes the click do nothing; height and weight
                // may stay empty and are stored as empty strings.
                if (clientName.value.isNotBlank()) {
                    clients.add(Client(name = clientName.value.trim(), gender = selectedGender.value, height = clientHeight.value.trim(), weight = clientWeight.value.trim()))
                    // Without a signed-in user the client is still added to the in-memory list,
                    // just not saved.
                    if (currentUserId != null) ClientStorage.saveClients(context, currentUserId, clients)
                    clientName.value = ""
                    clientHeight.value = ""
                    clientWeight.value = ""
                    // Gender resets to "Male" rather than empty, so the next entry starts with a
                    // selection.
                    selectedGender.value = "Male"
                }
            }
        }
        AddClientCard(clientNameValue, clientHeightValue, clientWeightValue, selectedGenderValue, showSpanish, onNameChange, onHeightChange, onWeightChange, onGenderChange, onAdd)
    }
}

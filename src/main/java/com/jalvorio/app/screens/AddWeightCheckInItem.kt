/*
 * Shows a weight check-in card in a lazy list item and, on submit, adds a trimmed weight entry to
 * the client's history, saves that client for the signed-in user and clears the input. The weight
 * text and the client are MutableState objects passed in by the caller, so writes here recompose
 * any other item that reads them.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWeightEntry

internal class AddWeightCheckInItem(
    private val showSpanish: Boolean,
    private val progressClient: MutableState<Client>,
    private val currentUserId: String?,
    private val context: Context,
    private val weightInput: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val weight = weightInput.value
        val onWeightChange: (String) -> Unit = remember { { weightInput.value = it } }
        // Rebuilt only when these keys change; it reads weightInput through the state at call
        // time, so typed text is never stale.
        val onAddWeight: () -> Unit = remember(progressClient, currentUserId, context) {
            { saveWeightCheckIn(currentUserId, weightInput, progressClient, context) }
        }

        AddWeightCheckInCard(
            weight = weight,
            showSpanish = showSpanish,
            onWeightChange = onWeightChange,
            onAddWeight = onAddWeight
        )
    }

    private fun saveWeightCheckIn(
        currentUserId: String?,
        weightInput: MutableState<String>,
        progressClient: MutableState<Client>,
        context: Context
    ) {
        // Blank or whitespace-only input does nothing: no entry is added, nothing is saved and the
        // text stays.
        if (weightInput.value.isNotBlank()) {
            val newWeightEntry = ClientWeightEntry(weight = weightInput.value.trim())
            val updatedWeightHistory = progressClient.value.weightHistory + newWeightEntry
            val updatedClient = progressClient.value.copy(weightHistory = updatedWeightHistory)

            // A null user id skips storage, but the in-memory client is still updated below.
            if (currentUserId != null) {
                val clients = ClientStorage.loadClients(context, currentUserId)
                // Replaces the stored client whose id matches; if none matches, the saved list
                // equals the loaded one.
                val updatedClients = clients.map { client ->
                    if (client.id == updatedClient.id) updatedClient else client
                }

                ClientStorage.saveClients(
                    context = context,
                    uid = currentUserId,
                    clients = updatedClients
                )
            }

            progressClient.value = updatedClient
            weightInput.value = ""
        }
    }
}

/*
 * Invites an existing client account by email. The client's name is added to the local list before
 * the remote call starts. The card shows the name, email, status message and sending flag from
 * shared MutableState, and the invite action writes back to that state. On success the form is
 * cleared and the connection list is refreshed. On failure the provisional client is removed and
 * saved again, and a message is shown.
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
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.TrainerConnectionInvitation

internal class InviteClientItem(private val showSpanish: Boolean, private val currentUserId: String?, private val clients: SnapshotStateList<Client>, private val context: Context, private val trainerName: String, private val clientName: MutableState<String>, private val clientEmail: MutableState<String>, private val invitationMessage: MutableState<String>, private val invitationSending: MutableState<Boolean>, private val connections: MutableState<List<TrainerConnectionInvitation>>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val clientNameValue = clientName.value
        val clientEmailValue = clientEmail.value
        val invitationMessageValue = invitationMessage.value
        val invitationSendingValue = invitationSending.value
        val onNameChange = remember { { value: String -> clientName.value = value } }
        // Editing the email clears the last status, so a stale error does not stay next to a
        // corrected address.
        val onEmailChange = remember { { value: String -> clientEmail.value = value; invitationMessage.value = "" } }
        // Reading the fields through MutableState inside the lambda keeps it current, even though
        // those fields are not remember keys.
        val onInvite = remember(currentUserId, showSpanish, clients, context, trainerName) {
            {
                // All three checks share one message. A missing user id therefore reads to the
                // person as missing name or email.
                if (currentUserId == null || clientName.value.isBlank() || clientEmail.value.isBlank()) {
                    invitationMessage.value = if (showSpanish) "Escribe el nombre y el email del cliente." else "Enter the client's name and email."
                } else {
                    // The sending flag is reset in both the success and the error callback.
                    // Neither path leaves the card stuck in the sending state.
                    invitationSending.value = true
                    // Added locally right away; removed again if the invitation fails.
                    val pendingClient = Client(name = clientName.value.trim())
                    clients.add(pendingClient)
                    ClientStorage.saveClients(context, currentUserId, clients)
                    // The success path refreshes connections through refreshConnections, which
                    // stores its result back into the connections state shown elsewhere.
                    val onInviteSent = {
                        invitationSending.value = false
                        invitationMessage.value = if (showSpanish) "Invitación enviada. El cliente debe aceptarla en su inicio." else "Invitation sent. The client must accept it from Home."
                        clientName.value = ""
                        clientEmail.value = ""
                        refreshConnections(currentUserId, clients, context) { connections.value = it }
                    }
                    // Falls back in order: trainerName, then the signed-in user's display name,
                    // then a localized default. With a blank trainerName and no display name,
                    // Spanish gives "Tu entrenador". The email is read at call time, before the
                    // success path clears it.
                    FirestoreManager.inviteExistingClient(currentUserId, trainerName.ifBlank { FirebaseAuthManager.currentUser()?.displayName ?: if (showSpanish) "Tu entrenador" else "Your trainer" }, pendingClient, clientEmail.value, onInviteSent) { error ->
                        invitationSending.value = false
                        // Removal relies on Client equality with the instance added above. The
                        // list is saved again so local storage matches what is shown.
                        clients.remove(pendingClient)
                        ClientStorage.saveClients(context, currentUserId, clients)
                        // Spanish messages are matched from English error text, and any other
                        // error reads as a failed send; English shows the raw error.
                        invitationMessage.value = if (showSpanish) {
                            // Matching is case-insensitive and checked in order, so text such as
                            // "Already connected" maps to the second message.
                            when {
                                error.contains("already pending", ignoreCase = true) -> "Ya existe una invitación pendiente."
                                error.contains("already connected", ignoreCase = true) -> "Este cliente ya está conectado."
                                error.contains("no client account", ignoreCase = true) -> "No se encontró una cuenta de cliente con ese email."
                                else -> "No se pudo enviar la invitación."
                            }
                        } else error
                    }
                }
            }
        }
        InviteClientCard(clientNameValue, clientEmailValue, invitationMessageValue, invitationSendingValue, showSpanish, onNameChange, onEmailChange, onInvite)
    }
}

/*
 * Sends a response to a client's connection request when invoked, with no arguments, as a click
 * handler would call it. Its result is handled by a RespondToClientRequestCallback that shares the
 * same client list, context and connections state.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.TrainerConnectionInvitation

internal class RespondToClientRequestAction(
    private val currentUserId: String?,
    private val request: TrainerConnectionInvitation,
    private val clients: SnapshotStateList<Client>,
    private val context: Context,
    private val connections: MutableState<List<TrainerConnectionInvitation>>,
) : () -> Unit {
    override fun invoke() {
        // Without a signed-in user the click does nothing and no request is sent.
        val userId = currentUserId ?: return
        // The request is identified only by its id. The callback gets the same list and connection
        // state, so it can update the screen after the reply.
        FirestoreManager.respondToClientRequest(request.id, userId, 0, false, RespondToClientRequestCallback(currentUserId, clients, context, connections))
    }
}

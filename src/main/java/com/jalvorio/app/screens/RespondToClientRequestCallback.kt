package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.TrainerConnectionInvitation

/**
 * Runs once a client's request is answered: reloads the trainer's connections into the same screen
 * state, so the answered request leaves the pending list.
 */
internal class RespondToClientRequestCallback(
    private val currentUserId: String?,
    private val clients: SnapshotStateList<Client>,
    private val context: Context,
    private val connections: MutableState<List<TrainerConnectionInvitation>>,
) : () -> Unit {
    override fun invoke() {
        refreshConnections(currentUserId, clients, context) { connections.value = it }
    }
}

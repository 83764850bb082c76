/*
 * Lists a trainer's clients, lets the trainer add clients by hand or by invitation, and answers
 * connection requests that clients start. ClientsScreen loads the clients from ClientStorage into
 * a snapshot list and subscribes to the trainer's connection invitations. Each delivery goes
 * through synchronizeConnections, which publishes the invitations and copies accepted profiles
 * onto the matching local clients before saving. connectionStatus derives each client's badge from
 * its assigned user and the pending invitations, and the list's status filter uses the same
 * result. The cards below it hold no state: they receive values and report events through
 * callbacks.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientConnectionStatus
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.TrainerConnectionInvitation

/**
 * Shows the list, or ClientDetailsScreen for a client once its card is tapped. Form text, mode,
 * search and filter live in remember state. They survive recomposition but reset when this
 * composable leaves the composition.
 */
@Composable
fun ClientsScreen(
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    availableExercises: List<Exercise>,
    trainerId: String?,
    prefillName: String = ""
) {
    val context = LocalContext.current
    // Keyed on trainerId, so a new trainer gets a fresh list loaded from storage. With a null id
    // the list starts empty and nothing on this screen writes it back. The listener and the
    // callbacks all receive this same list object, so they must change it in place rather than
    // replace it.
    val clients = remember(trainerId) {
        mutableStateListOf<Client>().apply {
            if (trainerId != null) addAll(ClientStorage.loadClients(context, trainerId))
        }
    }

    // Kept as a MutableState as well as a delegate because the state object itself goes to
    // InviteClientItem. The manual form and the invite path therefore share one name value, and
    // text typed in one mode is still there after switching.
    val clientNameState = remember { mutableStateOf("") }
    var clientName by clientNameState
    var clientHeight by remember { mutableStateOf("") }
    var clientWeight by remember { mutableStateOf("") }
    // This screen only ever sets "Male" or "Female" here, and the form resets to "Male" after each
    // add.
    var clientGender by remember { mutableStateOf("Male") }
    var selectedClient by remember { mutableStateOf<Client?>(null) }

    // Invite state
    var selectedMode by remember { mutableStateOf("invite") } // "invite" | "manual"
    // These three go to InviteClientItem as state objects, not values, so it can both read and
    // write them.
    val inviteEmailState = remember { mutableStateOf("") }
    val inviteMessageState = remember { mutableStateOf("") }
    val sendingInviteState = remember { mutableStateOf(false) }
    var inviteEmail by inviteEmailState
    var inviteMessage by inviteMessageState
    var sendingInvite by sendingInviteState

    // Not keyed on trainerId, so search and filter survive a change of trainer and reset only when
    // the composable leaves the composition.
    var searchQuery by remember { mutableStateOf("") }
    var statusFilter by remember { mutableStateOf("all") } // "all" | "connected" | "pending" | "manual"

    // Real-time connection listener
    val trainerInvitationsState = remember { mutableStateOf<List<TrainerConnectionInvitation>>(emptyList()) }
    var trainerInvitations by trainerInvitationsState
    // Keyed on trainerId, so when the id changes the old listener is removed in onDispose before a
    // new one is registered. Because clients is keyed the same way, the effect always merges into
    // the current trainer's list.
    DisposableEffect(trainerId) {
        val currentTrainerId = trainerId
        // A blank id, unlike a null one, still loads stored clients above but gets no live
        // invitations. Every client then shows as connected or manual, never pending.
        if (currentTrainerId.isNullOrBlank()) {
            trainerInvitations = emptyList()
            onDispose { }
        } else {
            // Each delivery replaces trainerInvitations wholesale and may rewrite linked clients
            // in the list.
            val listener = FirestoreManager.listenForTrainerConnections(currentTrainerId, { loadedInvitations ->
                synchronizeConnections(currentTrainerId, clients, context, { trainerInvitations = it }, loadedInvitations)
            })
            onDispose {
                listener.remove()
            }
        }
    }

    // Recomputed on every recomposition from clients, searchQuery, statusFilter and
    // trainerInvitations. A blank query passes every client; otherwise a case-insensitive
    // substring of the name or the assigned email is enough, so "ana" matches "Mariana". Any
    // filter value other than the three named ones, including "all", lets every status through.
    val visibleClients = clients.filter { client ->
        val matchesSearch = searchQuery.isBlank() || client.name.contains(searchQuery, ignoreCase = true) || client.assignedUserEmail.contains(searchQuery, ignoreCase = true)
        val status = connectionStatus(trainerInvitations, client)
        val matchesStatus =
            when (statusFilter) {
                "connected" -> status == ClientConnectionStatus.CONNECTED
                "pending" -> status == ClientConnectionStatus.PENDING
                "manual" -> status == ClientConnectionStatus.MANUAL
                else -> true
            }
        matchesSearch && matchesStatus
    }

    // While a client is selected, the details take over and the list below is not composed at all.
    // The status is recomputed from the current invitations, but the Client shown is the one held
    // in selectedClient since the tap.
    if (selectedClient != null) {
        ClientDetailsScreen(
            client = selectedClient!!,
            availableExercises = availableExercises,
            showSpanish = showSpanish,
            trainerId = trainerId,
            connectionStatus = connectionStatus(trainerInvitations, selectedClient!!),
            onBackClick = { selectedClient = null },
            modifier = modifier
        )
        // Returning here stops the list from being emitted in the same composition as the details.
        return
    }

    // Items are emitted in a fixed order: header, pending client requests, mode choice, the form
    // for the chosen mode, list header, toolbar, then the clients or an empty card, and the
    // footer.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        item { ClientsHeader(showSpanish) }

        // Pending connection requests from clients
        val clientRequests = trainerInvitations.filter { it.status == "pending" && it.initiatedBy == "client" }
        // Lists only requests that a client started and that are still pending. Pending
        // invitations the trainer sent appear instead as PENDING badges on the client cards. The
        // header appears only when at least one request exists.
        if (clientRequests.isNotEmpty()) {
            item { PendingRequestsHeader(showSpanish) }
            // Keys are prefixed strings, so they can never equal the Long keys of the client items
            // below. LazyColumn requires keys to be unique across the whole list.
            items(clientRequests.size, key = { "request_${clientRequests[it].id}" }) { index ->
                ClientConnectionRequestCard(
                    request = clientRequests[index],
                    showSpanish = showSpanish,
                    onAccept = { acceptClientRequest(clientRequests[index], trainerId, clients, context, trainerInvitationsState) },
                    onReject = RespondToClientRequestAction(trainerId, clientRequests[index], clients, context, trainerInvitationsState)
                )
            }
        }

        // Switching mode clears inviteMessage so a result from the invite path does not linger,
        // but it keeps the typed name.
        item {
            AddClientChoiceCard(
                selectedMode = selectedMode,
                showSpanish = showSpanish,
                onModeChanged = {
                    selectedMode = it
                    inviteMessage = ""
                }
            )
        }

        if (selectedMode == "manual") {
            item { AddClientCard(
                clientName = clientName,
                clientHeight = clientHeight,
                clientWeight = clientWeight,
                selectedGender = clientGender,
                showSpanish = showSpanish,
                onNameChanged = { clientName = it },
                onHeightChanged = { clientHeight = it },
                onWeightChanged = { clientWeight = it },
                onGenderChanged = { clientGender = it },
                onAddClient = {
                    if (clientName.isNotBlank()) {
                        // Blank names are ignored. The id comes from the clock in milliseconds. It
                        // also serves as the LazyColumn key and as the value that invitations
                        // point back to through localClientId. Text fields are trimmed before they
                        // are stored; gender is stored as chosen.
                        clients.add(
                            Client(
                                id = System.currentTimeMillis(),
                                name = clientName.trim(),
                                gender = clientGender,
                                height = clientHeight.trim(),
                                weight = clientWeight.trim()
                            )
                        )
                        // Saved only when a trainer id exists; without one, the client lives only
                        // in memory for this composition.
                        if (trainerId != null) ClientStorage.saveClients(context, trainerId, clients)
                        // The form resets only after a successful add; a blank name leaves the
                        // typed fields untouched.
                        clientName = ""
                        clientHeight = ""
                        clientWeight = ""
                        clientGender = "Male"
                    }
                }
            )
            }
        } else {
            // The result of InviteClientItem is called with this item scope. It receives the state
            // objects, so it can write the name, email, message, sending flag and invitations
            // directly.
            item { InviteClientItem(showSpanish, trainerId, clients, context, prefillName, clientNameState, inviteEmailState, inviteMessageState, sendingInviteState, trainerInvitationsState)(this) }
        }

        item { ClientsListHeader(showSpanish) }

        // The toolbar is hidden only when there are no clients at all. It stays when a search or
        // filter hides every client, so the user can clear it.
        if (clients.isNotEmpty()) {
            item { ClientsToolbar(showSpanish, searchQuery, { searchQuery = it }, statusFilter, { statusFilter = it }) }
        }

        when {
            // Branch order matters: an empty list shows the getting-started card, and the no-match
            // card appears only when clients exist but none pass. Example: 3 clients, filter
            // "pending", none pending, gives the no-match card.
            clients.isEmpty() -> item { EmptyClientsCard(showSpanish) }
            // Deleting from a card removes the equal Client from the full list, not from
            // visibleClients, and saves the list when a trainer id exists.
            visibleClients.isEmpty() -> item { NoMatchingClientsCard(showSpanish) }
            else -> items(visibleClients.size, key = { visibleClients[it].id }) { index ->
                ClientCard(
                    client = visibleClients[index],
                    connectionStatus = connectionStatus(trainerInvitations, visibleClients[index]),
                    showSpanish = showSpanish,
                    onClick = {
                        selectedClient = visibleClients[index]
                    },
                    onDeleteClient = {
                        clients.remove(visibleClients[index])
                        if (trainerId != null) ClientStorage.saveClients(context, trainerId, clients)
                    }
                )
            }
        }

        item { ClientsFooter() }
    }
}

/**
 * Applies one delivery of invitations. It publishes them through onUpdate first, so the invitation
 * state updates even when trainerId is null, then links local clients to accepted invitations. A
 * client matches the first accepted invitation whose localClientId equals its id, and is rewritten
 * only while its assignedUserId differs from that invitation's clientUserId. Example: client 5
 * "Ana", height "160", no user, plus an accepted invitation for 5 with profileName "Ana R.", blank
 * height and user "u1", gives "Ana R.", "160", "u1". On the next delivery the ids match, so
 * nothing is rewritten or saved.
 */
private fun synchronizeConnections(
    trainerId: String?,
    clients: SnapshotStateList<Client>,
    context: Context,
    onUpdate: (List<TrainerConnectionInvitation>) -> Unit,
    loaded: List<TrainerConnectionInvitation>
) {
    onUpdate(loaded)
    if (trainerId == null) return
    val updatedClients = clients.map { client ->
        val invitation = loaded.firstOrNull { it.localClientId == client.id && it.status == "accepted" }
        if (invitation != null && client.assignedUserId != invitation.clientUserId) {
            // Blank profile fields keep the local values, while the email and user id always come
            // from the invitation.
            client.copy(
                name = invitation.profileName.ifBlank { client.name },
                height = invitation.profileHeight.ifBlank { client.height },
                weight = invitation.profileWeight.ifBlank { client.weight },
                assignedUserEmail = invitation.clientEmail,
                assignedUserId = invitation.clientUserId
            )
        } else client
    }
    // Compares the lists element by element with equals; when no client was rewritten, nothing is
    // stored.
    val changed = updatedClients != clients
    if (changed) {
        // Cleared and refilled in place so the list held by remember and captured by callbacks
        // stays the same object, and Compose sees the change.
        clients.clear()
        clients.addAll(updatedClients)
        ClientStorage.saveClients(context, trainerId, clients)
    }
}

/**
 * One-shot form of the listener: loads the invitations once and runs the same merge. With a null
 * trainer id it does nothing, not even onUpdate.
 */
internal fun refreshConnections(trainerId: String?, clients: SnapshotStateList<Client>, context: Context, onUpdate: (List<TrainerConnectionInvitation>) -> Unit) {
    if (trainerId == null) return
    FirestoreManager.loadTrainerConnections(trainerId, { loaded ->
        synchronizeConnections(trainerId, clients, context, onUpdate, loaded)
    })
}

/**
 * Accepts a client's request. The local client is made from the request's profile and saved first,
 * so the sync can link it through localClientId; it is taken out again if the answer fails.
 */
private fun acceptClientRequest(request: TrainerConnectionInvitation, trainerId: String?, clients: SnapshotStateList<Client>, context: Context, connections: MutableState<List<TrainerConnectionInvitation>>) {
    // Without a trainer id, nothing is added and no answer is sent.
    if (trainerId == null) return
    // The name prefers the profile name and falls back to clientName, the same choice the request
    // card displays. Id and gender are not passed, so they come from the defaults of Client.
    val client = Client(name = request.profileName.ifBlank { request.clientName }, height = request.profileHeight, weight = request.profileWeight)
    clients.add(client)
    ClientStorage.saveClients(context, trainerId, clients)
    // Sends the new client's id with true. The trailing lambda saves again after removing the
    // client, so storage matches the list after the rollback.
    FirestoreManager.respondToClientRequest(request.id, trainerId, client.id, true, RespondToClientRequestCallback(trainerId, clients, context, connections)) {
        clients.remove(client)
        ClientStorage.saveClients(context, trainerId, clients)
    }
}

/**
 * Checked in order. A non-blank assignedUserId means CONNECTED, even when a pending invitation
 * also points at the client. Otherwise, a pending invitation whose localClientId is this client's
 * id means PENDING. Anything else is MANUAL, including an accepted invitation that has not yet
 * been merged.
 */
internal fun connectionStatus(invitations: List<TrainerConnectionInvitation>, client: Client): ClientConnectionStatus =
    when {
        client.assignedUserId.isNotBlank() -> ClientConnectionStatus.CONNECTED
        invitations.any { it.localClientId == client.id && it.status == "pending" } -> ClientConnectionStatus.PENDING
        else -> ClientConnectionStatus.MANUAL
    }

/**
 * The parent owns selectedMode and reacts in onModeChanged. Only the Invite button changes colour
 * with the mode; Manual is always outlined. The hint below describes the selected mode.
 */
@Composable
fun AddClientChoiceCard(
    selectedMode: String,
    showSpanish: Boolean,
    onModeChanged: (String) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(if (showSpanish) "¿Cómo quieres añadirlo?" else "How do you want to add them?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Filled in primary when invite is selected, otherwise in surfaceVariant.
                Button(
                    onClick = { onModeChanged("invite") },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = if (selectedMode == "invite") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                ) { Text(if (showSpanish) "Invitar" else "Invite", fontWeight = FontWeight.Bold) }
                OutlinedButton(
                    onClick = { onModeChanged("manual") },
                    modifier = Modifier.weight(1f)
                ) { Text(if (showSpanish) "Manual" else "Manual", fontWeight = FontWeight.Bold) }
            }
            Text(
                if (selectedMode == "invite") {
                    if (showSpanish) "Para clientes que ya tienen JalvoRio. Requiere su aprobación." else "For clients who already use JalvoRio. Their approval is required."
                } else {
                    if (showSpanish) "Para clientes sin cuenta. Podrás vincularlos más adelante." else "For clients without an account. You can link them later."
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * The parent passes in every value and receives every edit through a callback. The send button is
 * disabled while sending is true, which blocks repeated taps during a request. The message line
 * appears only when non-blank.
 */
@Composable
fun InviteClientCard(
    clientName: String,
    clientEmail: String,
    message: String,
    sending: Boolean,
    showSpanish: Boolean,
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onInvite: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.32f))
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(if (showSpanish) "Invitar cliente" else "Invite client", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            OutlinedTextField(value = clientName, onValueChange = onNameChanged, modifier = Modifier.fillMaxWidth(), label = { InviteClientNameLabel(showSpanish) }, singleLine = true, shape = RoundedCornerShape(16.dp))
            OutlinedTextField(value = clientEmail, onValueChange = onEmailChanged, modifier = Modifier.fillMaxWidth(), label = { InviteClientEmailLabel() }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), singleLine = true, shape = RoundedCornerShape(16.dp))
            Button(onClick = onInvite, modifier = Modifier.fillMaxWidth().height(52.dp), enabled = !sending, shape = RoundedCornerShape(16.dp)) {
                InviteSendLabel(sending, showSpanish)
            }
            if (message.isNotBlank()) Text(message, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The title prefers the profile name over clientName, matching the name acceptClientRequest gives
 * the new client. The card holds no state; the list passes in accept and reject.
 */
@Composable
fun ClientConnectionRequestCard(
    request: TrainerConnectionInvitation,
    showSpanish: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.45f))
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(request.profileName.ifBlank { request.clientName }, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(if (showSpanish) "${request.clientEmail} quiere vincularte como entrenador." else "${request.clientEmail} wants to connect with you as their trainer.", style = MaterialTheme.typography.bodyMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(onClick = onAccept, modifier = Modifier.weight(1f)) { ConnectionAcceptLabel(showSpanish) }
                OutlinedButton(onClick = onReject, modifier = Modifier.weight(1f)) { ConnectionRejectLabel(showSpanish) }
            }
        }
    }
}

/**
 * All of this form's fields are hoisted to ClientsScreen. The number keyboard for height and
 * weight changes only the on-screen keyboard, so any typed text still reaches the callbacks.
 * Nothing here validates the values, which are kept as strings.
 */
@Composable
fun AddClientCard(
    clientName: String,
    clientHeight: String,
    clientWeight: String,
    selectedGender: String,
    showSpanish: Boolean,
    onNameChanged: (String) -> Unit,
    onHeightChanged: (String) -> Unit,
    onWeightChanged: (String) -> Unit,
    onGenderChanged: (String) -> Unit,
    onAddClient: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        ),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.primary.copy(alpha = 0.32f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                text = if (showSpanish) "Añadir cliente" else "Add Client",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )

            OutlinedTextField(
                value = clientName,
                onValueChange = onNameChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { AddClientNameLabel(showSpanish) },
                leadingIcon = { Icon(imageVector = Icons.Default.Person, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(18.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = MaterialTheme.colorScheme.primary,
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.28f),
                    focusedLabelColor = MaterialTheme.colorScheme.primary
                )
            )

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = clientHeight,
                    onValueChange = onHeightChanged,
                    modifier = Modifier.weight(1f),
                    label = { AddClientHeightLabel(showSpanish) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = MaterialTheme.colorScheme.primary,
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.28f),
                        focusedLabelColor = MaterialTheme.colorScheme.primary
                    )
                )

                OutlinedTextField(
                    value = clientWeight,
                    onValueChange = onWeightChanged,
                    modifier = Modifier.weight(1f),
                    label = { AddClientWeightLabel(showSpanish) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = MaterialTheme.colorScheme.primary,
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.28f),
                        focusedLabelColor = MaterialTheme.colorScheme.primary
                    )
                )
            }

            Text(
                text = if (showSpanish) "Género" else "Gender",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons send the fixed English values "Male" and "Female" whatever the
                // display language; clientGenderLabel translates them for display.
                ClientGenderButton(
                    text = if (showSpanish) "Masculino" else "Male",
                    selected = selectedGender == "Male",
                    onClick = { onGenderChanged("Male") },
                    modifier = Modifier.weight(1f)
                )
                ClientGenderButton(
                    text = if (showSpanish) "Femenino" else "Female",
                    selected = selectedGender == "Female",
                    onClick = { onGenderChanged("Female") },
                    modifier = Modifier.weight(1f)
                )
            }

            Button(
                onClick = onAddClient,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                AddClientSubmitLabel(showSpanish)
            }
        }
    }
}

/**
 * Selection shows as a full primary border, a light primary fill and primary text. Unselected
 * buttons get a faint border, no fill and onSurface text.
 */
@Composable
private fun ClientGenderButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(
            1.dp,
            if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)
        ),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.16f) else Color.Transparent,
            contentColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
    ) {
        Text(text = text, fontWeight = FontWeight.Bold)
    }
}

/**
 * On this screen it appears only when the trainer has no clients at all, never for an empty search
 * result.
 */
@Composable
fun EmptyClientsCard(showSpanish: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        ),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.primary.copy(alpha = 0.24f)
        )
    ) {
        Text(
            text = if (showSpanish) "Todavía no tienes clientes. Añade tu primer cliente para empezar." else "No clients yet. Add your first client to get started.",
            modifier = Modifier.padding(18.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
        )
    }
}

/**
 * Static title and subtitle at the top of the list.
 */
@Composable
fun ClientsHeader(showSpanish: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(if (showSpanish) "Clientes" else "Clients", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
        Text(
            if (showSpanish) "Añade, invita y sigue a tus clientes." else "Add, invite and follow your clients.",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun PendingRequestsHeader(showSpanish: Boolean) {
    Text(if (showSpanish) "Solicitudes de conexión" else "Connection requests", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
}

@Composable
fun ClientsListHeader(showSpanish: Boolean) {
    Text(if (showSpanish) "Tus clientes" else "Your clients", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
}

/** A search over name and email, and one chip per status filter: all, connected, pending, manual. */
@Composable
fun ClientsToolbar(
    showSpanish: Boolean,
    searchQuery: String,
    onSearchChange: (String) -> Unit,
    statusFilter: String,
    onStatusFilterChange: (String) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (showSpanish) "Buscar por nombre o email" else "Search by name or email") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(18.dp)
        )
        // Scrolls horizontally, so the four chips keep their size when together they are wider
        // than the screen.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(
                "all" to if (showSpanish) "Todos" else "All",
                "connected" to if (showSpanish) "Conectados" else "Connected",
                "pending" to if (showSpanish) "Pendientes" else "Pending",
                "manual" to if (showSpanish) "Manuales" else "Manual"
            ).forEach { (filter, label) ->
                FilterChip(selected = statusFilter == filter, onClick = { onStatusFilterChange(filter) }, label = { Text(label) })
            }
        }
    }
}

/**
 * Appears in place of the list when clients exist but the search and status filter leave none.
 */
@Composable
fun NoMatchingClientsCard(showSpanish: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))
    ) {
        Text(
            text = if (showSpanish) "Ningún cliente coincide con la búsqueda o el filtro." else "No clients match your search or filter.",
            modifier = Modifier.padding(18.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
        )
    }
}

/** Closes the list with a little room after the last card. */
@Composable
fun ClientsFooter() {
    Spacer(Modifier.height(8.dp))
}

/**
 * The whole card opens the details through onClick. The delete IconButton inside handles its own
 * tap, so pressing it calls onDeleteClient without also opening the details. Gender, body info and
 * the status badge come from the client and the status passed in.
 */
@Composable
fun ClientCard(
    client: Client,
    connectionStatus: ClientConnectionStatus,
    showSpanish: Boolean,
    onClick: () -> Unit,
    onDeleteClient: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        ),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = client.name,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(clientGenderLabel(client.gender, showSpanish), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f), style = MaterialTheme.typography.bodyMedium)
                // The body line is skipped when both values are blank, since buildClientBodyInfo
                // would then return an empty string.
                if (client.height.isNotBlank() || client.weight.isNotBlank()) {
                    Text(
                        text = buildClientBodyInfo(client, showSpanish),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // With no else branch, this when must cover every ClientConnectionStatus value, so
                // a new status needs a label and colour here.
                val (label, color) = when (connectionStatus) {
                    ClientConnectionStatus.CONNECTED -> (if (showSpanish) "● Conectado" else "● Connected") to MaterialTheme.colorScheme.primary
                    ClientConnectionStatus.PENDING -> (if (showSpanish) "● Invitación pendiente" else "● Invitation pending") to MaterialTheme.colorScheme.tertiary
                    ClientConnectionStatus.MANUAL -> (if (showSpanish) "● Perfil manual" else "● Manual profile") to MaterialTheme.colorScheme.onSurfaceVariant
                }
                Text(label, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
            }

            IconButton(
                onClick = onDeleteClient
            ) {
                DeleteClientIcon()
            }
        }
    }
}

/**
 * In Spanish "Male" and "Female" are translated and any other value, such as the blank gender of an
 * invited client, is shown as stored. In English the stored value is shown as is.
 */
internal fun clientGenderLabel(gender: String, showSpanish: Boolean): String =
    if (showSpanish) when (gender) { "Male" -> "Masculino"; "Female" -> "Femenino"; else -> gender } else gender

/**
 * Joins the non-blank parts with " • ". Height carries no unit and weight always gets " lb".
 * Example: height "170" and weight "150" give "Height: 170 • Weight: 150 lb". A blank height gives
 * "Weight: 150 lb", and both blank give an empty string.
 */
internal fun buildClientBodyInfo(client: Client, showSpanish: Boolean): String =
    buildList {
        if (client.height.isNotBlank()) {
            add(if (showSpanish) "Estatura: ${client.height}" else "Height: ${client.height}")
        }
        if (client.weight.isNotBlank()) {
            add(if (showSpanish) "Peso: ${client.weight} lb" else "Weight: ${client.weight} lb")
        }
    }.joinToString(" • ")

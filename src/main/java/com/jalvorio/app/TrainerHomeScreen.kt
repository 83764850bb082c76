package com.jalvorio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest
import com.jalvorio.app.screens.EmptyDisposable
import com.jalvorio.app.screens.ListenerDisposable
import com.jalvorio.app.screens.TrainerHubOverview
import com.jalvorio.app.screens.TrainerInboxScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The trainer's home: the hub overview, the form-check inbox card, the buttons to the clients,
 * session and progress tabs, and the latest client activity. While the inbox flag is set the
 * inbox replaces the list.
 */
@Composable
fun TrainerHomeScreen(
    showSpanish: Boolean,
    currentUserId: String?,
    modifier: Modifier = Modifier,
    onOpenClients: () -> Unit,
    onOpenSession: () -> Unit,
    onOpenProgress: () -> Unit
) {
    val context = LocalContext.current
    val trainerId = currentUserId.orEmpty()
    val showFormCheckInbox = remember { mutableStateOf(false) }
    val newFormCheckCount = remember { mutableIntStateOf(0) }
    val formChecks = remember { mutableStateOf(emptyList<FormCheckRequest>()) }
    val clients = if (trainerId.isBlank()) emptyList() else ClientStorage.loadClients(context, trainerId)
    val latestLog = clients.flatMap { ClientWorkoutLogStorage.loadLogsForClient(context, trainerId, it.id) }
        .maxByOrNull { it.date }

    DisposableEffect(trainerId) {
        if (trainerId.isBlank()) return@DisposableEffect EmptyDisposable()
        ListenerDisposable(FormCheckMediaManager.listenForTrainer(trainerId, { requests ->
            formChecks.value = requests
            newFormCheckCount.intValue = requests.count { it.status == "new" }
        }))
    }

    if (showFormCheckInbox.value) {
        TrainerInboxScreen(trainerId, formChecks.value, showSpanish, { showFormCheckInbox.value = false }, modifier)
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { TrainerHubOverview(showSpanish, trainerId) }
        item { TrainerHomeFormCheckItem(showFormCheckInbox, newFormCheckCount, showSpanish)(this) }
        item { ManageClientsButton(onOpenClients, showSpanish) }
        item { TrainerHomeRowButtons(onOpenSession, onOpenProgress, showSpanish) }
        item { LatestActivityTitle(showSpanish) }
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
                LatestActivityCard(latestLog, showSpanish, clients)
            }
        }
    }
}

/** A log's day as month and day, e.g. "Mar 5". */
internal fun formatTrainerHubShortDate(millis: Long): String =
    SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(millis))

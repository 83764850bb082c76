package com.jalvorio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.screens.AddWeightCheckInItem
import com.jalvorio.app.screens.BodyProgressTitleItem
import com.jalvorio.app.screens.BodyWeightProgressItem
import com.jalvorio.app.screens.ClientProgressCalendarItem
import com.jalvorio.app.screens.ClientProgressCalendarStatus
import com.jalvorio.app.screens.ClientProgressDateLabelItem
import com.jalvorio.app.screens.ClientProgressEmptyDayItem
import com.jalvorio.app.screens.ClientSubmittedWorkoutsTitleItem
import com.jalvorio.app.screens.ClientWorkoutHistoryItemContent
import com.jalvorio.app.screens.TrainerSubmittedWorkoutItem
import com.jalvorio.app.screens.WeightEntryDateDescendingComparator
import com.jalvorio.app.screens.WeightHistoryEntryRow
import com.jalvorio.app.screens.WeightHistoryTitleItem
import com.jalvorio.app.screens.buildClientProgressDateMillis
import com.jalvorio.app.screens.clientProgressAssignedStatus
import com.jalvorio.app.screens.clientProgressDaysInMonth
import com.jalvorio.app.screens.progressDayKey
import com.jalvorio.app.screens.shiftClientProgressMonth
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The trainer's progress tab: pick a client to see its month of workouts and assigned sessions,
 * a day's exercise logs, the workouts it submitted, and its body weight with check-ins.
 */
@Composable
fun TrainerProgressScreen(
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    currentUserId: String?
) {
    val context = LocalContext.current
    val clients = remember(currentUserId) {
        if (currentUserId == null) emptyList() else ClientStorage.loadClients(context, currentUserId)
    }
    val selectedClient = remember(currentUserId) { mutableStateOf<Client?>(null) }
    // The weight items write each check-in into this holder; every pick starts it afresh from the
    // stored client, so check-ins saved earlier come with it.
    val progressClient = remember(selectedClient.value) { selectedClient.value?.let { mutableStateOf(it) } }
    val weightInput = remember { mutableStateOf("") }
    val visibleSessionMonthMillis = remember { mutableStateOf(shiftClientProgressMonth(System.currentTimeMillis(), 0)) }
    val selectedSessionDateMillis = remember {
        mutableStateOf(buildClientProgressDateMillis(System.currentTimeMillis(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
    }
    val client = progressClient?.value
    val logs = remember(currentUserId, client?.id) {
        if (client == null || currentUserId == null) emptyList()
        else ClientWorkoutLogStorage.loadLogsForClient(context, currentUserId, client.id)
    }
    // Assignments and submissions are matched by the client's name; each pick gets its own holders,
    // so a late answer for an earlier client lands in that client's.
    val assignedRoutines = remember(currentUserId, client?.id) { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    val submittedWorkouts = remember(currentUserId, client?.id) { mutableStateOf<List<Map<String, Any>>>(emptyList()) }
    LaunchedEffect(assignedRoutines, submittedWorkouts) {
        if (client == null || currentUserId == null) return@LaunchedEffect
        FirestoreManager.loadAssignedRoutinesForClient(currentUserId, client.name, { assignedRoutines.value = it })
        FirestoreManager.loadCompletedTrainerWorkoutsForClient(currentUserId, client.name, { workouts ->
            submittedWorkouts.value = workouts.sortedByDescending { it["scheduledDate"] as? String }
        })
    }

    // The day sets hold only the visible month's days, so they are rebuilt whenever it changes.
    val visibleMonth = visibleSessionMonthMillis.value
    val workoutDays = clientProgressDaysInMonth(logs.map { progressDayKey(it.date) }, visibleMonth)
    val todayKey = progressDayKey(System.currentTimeMillis())
    val assignedDaysByStatus = assignedRoutines.value
        .groupBy({ clientProgressAssignedStatus(it, todayKey) }, { (it["scheduledDate"] as? String).orEmpty() })
        .mapValues { (_, dayKeys) -> clientProgressDaysInMonth(dayKeys, visibleMonth) }
    val selectedDayKey = progressDayKey(selectedSessionDateMillis.value)
    val dayLogsByExercise = logs.filter { progressDayKey(it.date) == selectedDayKey }.groupBy { it.exerciseName }
    val locale = if (showSpanish) Locale("es") else Locale.ENGLISH

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            TrainerSessionClientPicker(
                showSpanish, clients, client, title = if (showSpanish) "Progreso del cliente" else "Client Progress"
            ) { picked ->
                if (currentUserId != null) {
                    selectedClient.value = ClientStorage.loadClients(context, currentUserId).firstOrNull { it.id == picked.id } ?: picked
                }
            }
        }
        if (client == null || progressClient == null || currentUserId == null) return@LazyColumn
        item {
            ClientProgressCalendarItem(
                workoutDays,
                assignedDaysByStatus[ClientProgressCalendarStatus.Pending].orEmpty(),
                assignedDaysByStatus[ClientProgressCalendarStatus.Completed].orEmpty(),
                assignedDaysByStatus[ClientProgressCalendarStatus.Missed].orEmpty(),
                showSpanish, visibleSessionMonthMillis, selectedSessionDateMillis
            ).run { Content() }
        }
        item {
            ClientProgressDateLabelItem(
                SimpleDateFormat(if (showSpanish) "EEEE, d 'de' MMMM 'de' yyyy" else "EEEE, MMMM d, yyyy", locale).format(Date(selectedSessionDateMillis.value)).replaceFirstChar { it.uppercase() }
            ).run { Content() }
        }
        if (dayLogsByExercise.isEmpty()) {
            item { ClientProgressEmptyDayItem(showSpanish).run { Content() } }
        }
        dayLogsByExercise.forEach { (exerciseName, exerciseLogs) ->
            item { ClientWorkoutHistoryItemContent(exerciseName, exerciseLogs, showSpanish)(this) }
        }
        item { ClientSubmittedWorkoutsTitleItem(showSpanish)(this, 0) }
        if (submittedWorkouts.value.isEmpty()) {
            item { Text(if (showSpanish) "Aún no hay entrenamientos enviados." else "No submitted workouts yet.", color = MaterialTheme.colorScheme.onBackground) }
        }
        items(count = submittedWorkouts.value.size) { index ->
            TrainerSubmittedWorkoutItem(submittedWorkouts.value[index], showSpanish)(this, index)
        }
        item { BodyProgressTitleItem(showSpanish)(this, 0) }
        item { BodyWeightProgressItem(client.startingWeight(), client.currentWeight(), showSpanish, progressClient)(this, 0) }
        item { AddWeightCheckInItem(showSpanish, progressClient, currentUserId, context, weightInput)(this, 0) }
        item { WeightHistoryTitleItem(showSpanish)(this, 0) }
        if (client.weightHistory.isEmpty()) {
            item { Text(if (showSpanish) "Aún no hay registros de peso." else "No weight check-ins yet.", color = MaterialTheme.colorScheme.onBackground) }
        }
        items(client.weightHistory.sortedWith(WeightEntryDateDescendingComparator())) { entry ->
            WeightHistoryEntryRow(entry, showSpanish)
        }
    }
}

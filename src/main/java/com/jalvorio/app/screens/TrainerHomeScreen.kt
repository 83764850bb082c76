/*
 * Builds the trainer's home screen in Compose: a title, an overview card with three counts, and
 * two buttons that pass navigation back to the caller through onOpenClients and onOpenProgress.
 * The signed-in Firebase user's uid is used as the trainer id. TrainerHubOverview reads the counts
 * from ClientStorage and ClientWorkoutLogStorage directly during composition, without remember or
 * state, so every recomposition reads storage again. showSpanish chooses between Spanish and
 * English for each piece of text.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLogStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own; the caller owns navigation and the language flag, and this screen
 * only forwards clicks.
 */
@Composable
fun TrainerHomeScreen(
    showSpanish: Boolean,
    modifier: Modifier = Modifier,
    onOpenClients: () -> Unit,
    onOpenProgress: () -> Unit,
) {
    // With no signed-in user the id falls back to a blank string, which makes every count in the
    // overview zero without touching storage.
    val trainerId = FirebaseAuth.getInstance().currentUser?.uid ?: ""

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        TrainerHubOverview(showSpanish, trainerId)

        Button(onClick = onOpenClients, modifier = Modifier.fillMaxWidth()) {
            Text(if (showSpanish) "Abrir clientes" else "Open clients")
        }
        Button(onClick = onOpenProgress, modifier = Modifier.fillMaxWidth()) {
            Text(if (showSpanish) "Ver progreso" else "View progress")
        }
    }
}

/**
 * The hub's title and its overview card of counts for this trainer id; a blank id shows zeros.
 */
@Composable
internal fun TrainerHubOverview(showSpanish: Boolean, trainerId: String) {
    val context = LocalContext.current
    // Each count checks isBlank separately, so no storage call is made for a missing trainer.
    val clientCount = if (trainerId.isBlank()) 0 else ClientStorage.getClientCount(context, trainerId)
    val assignedRoutineCount =
        if (trainerId.isBlank()) 0 else ClientStorage.getAssignedRoutineCount(context, trainerId)
    // A client with logs saved today counts as one workout, however many sets were logged.
    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // Days are compared as formatted strings in the device's default time zone. For example, a log
    // saved a few minutes before midnight formats to the previous day's string and is not counted
    // after midnight passes.
    val today = dayFormat.format(Date())
    // Loads the logs for every client of this trainer, so the work grows with clients times logs.
    // `any` stops at a client's first log from today, and `it.date` is read as epoch milliseconds
    // through Date(Long).
    val workoutsToday = if (trainerId.isBlank()) 0 else ClientStorage.loadClients(context, trainerId).count { client ->
        ClientWorkoutLogStorage.loadLogsForClient(context, trainerId, client.id).any { dayFormat.format(Date(it.date)) == today }
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(
            text = if (showSpanish) "Centro de entrenador" else "Trainer Hub",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = if (showSpanish) {
                "Administra clientes, rutinas asignadas, notas y progreso desde un solo lugar."
            } else {
                "Manage clients, assigned routines, notes and progress from one place."
            },
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodyMedium
        )

        // The card's primary color lies under the Column, whose gradient background covers it from
        // primary down to primaryContainer.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                MaterialTheme.colorScheme.primary,
                                MaterialTheme.colorScheme.primaryContainer
                            )
                        )
                    )
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = if (showSpanish) "Resumen" else "Overview",
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = if (showSpanish) "Tus clientes y rutinas en un solo lugar" else "Your clients and routines in one place",
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.82f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // A faint divider, at 15% alpha of onPrimary, separates the heading text from the
                // stat rows.
                HorizontalDivider(color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.15f))
                // The three rows follow the order of the values computed above: clients, assigned
                // routines, then workouts today.
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    DashboardStatRow(
                        label = if (showSpanish) "Clientes activos" else "Active clients",
                        value = clientCount.toString()
                    )
                    DashboardStatRow(
                        label = if (showSpanish) "Rutinas asignadas" else "Assigned routines",
                        value = assignedRoutineCount.toString()
                    )
                    DashboardStatRow(
                        label = if (showSpanish) "Entrenamientos hoy" else "Workouts today",
                        value = workoutsToday.toString()
                    )
                }
            }
        }
    }
}

/**
 * Shows a label in dimmed onPrimary above a larger value. Because both use onPrimary, the row is
 * only legible on the primary-colored overview card.
 */
@Composable
private fun DashboardStatRow(label: String, value: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.headlineMedium
        )
    }
}

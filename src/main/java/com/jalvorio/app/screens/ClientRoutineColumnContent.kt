/*
 * Renders a card listing a client's saved routine templates, with controls to create, rename and
 * delete them. Selecting a routine and deleting one both call activateClientRoutine with the same
 * shared state holders: the active id, exercises, weekdays, duration, date and save message.
 * Create and rename only set dialog state (mode, prefilled input and visibility), and the dialog
 * acts on those values. Deleting changes the in-memory list first, then removes the stored copy,
 * then activates a neighbouring routine.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.ClientRoutineStorage
import com.jalvorio.app.models.RoutineExercise

/**
 * All state is hoisted, so the caller owns every MutableState and SnapshotStateList passed in. The
 * panel writes to them directly, which recomposes any composable that reads them.
 */
@Composable
internal fun ClientRoutineSidebarPanel(
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    client: Client,
    clientRoutineTemplates: SnapshotStateList<ClientRoutine>,
    currentUserId: String?,
    activeClientRoutineId: MutableState<String>,
    routineExercises: SnapshotStateList<RoutineExercise>,
    selectedScheduleWeekdays: SnapshotStateList<Int>,
    scheduleDurationMonths: MutableState<String>,
    context: Context,
    scheduledDate: MutableState<String>,
    saveMessage: MutableState<String>,
    routineNameDialogMode: MutableState<String>,
    routineNameInput: MutableState<String>,
    showRoutineNameDialog: MutableState<Boolean>,
) {
    Card(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                if (showSpanish) "Rutinas de ${client.name}" else "${client.name}'s routines",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            // Draws one full-width button per template. isActive compares each routineId with the
            // active id, so only the matching routine gets primary colours and the rest use
            // surfaceVariant.
            clientRoutineTemplates.forEach { routine ->
                val isActive = routine.routineId == activeClientRoutineId.value
                // Calls activateClientRoutine even when the routine is already active.
                // currentUserId is passed on as nullable here, unlike in the delete path.
                Button(
                    onClick = {
                        activateClientRoutine(
                            userId = currentUserId,
                            routines = clientRoutineTemplates,
                            context = context,
                            client = client,
                            activeClientRoutineId = activeClientRoutineId,
                            routineExercises = routineExercises,
                            selectedScheduleWeekdays = selectedScheduleWeekdays,
                            scheduleDurationMonths = scheduleDurationMonths,
                            scheduledDate = scheduledDate,
                            saveMessage = saveMessage,
                            target = routine,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                        contentColor = if (isActive) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                ) {
                    // Keeps the name to one ellipsized line so a long routine name cannot make the
                    // button taller.
                    Text(
                        routine.displayName(showSpanish),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Sets the mode to "create" and clears the input before showing the dialog, so the
            // dialog opens blank rather than with text left from an earlier rename.
            Button(
                onClick = {
                    routineNameDialogMode.value = "create"
                    routineNameInput.value = ""
                    showRoutineNameDialog.value = true
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(if (showSpanish) "Crear rutina +" else "Create routine +")
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Prefills the input with the active routine's name. If no template has the active
                // id, orEmpty leaves the input empty instead of null.
                OutlinedButton(
                    onClick = {
                        routineNameDialogMode.value = "rename"
                        routineNameInput.value = clientRoutineTemplates.firstOrNull {
                            it.routineId == activeClientRoutineId.value
                        }?.name.orEmpty()
                        showRoutineNameDialog.value = true
                    },
                    modifier = Modifier.weight(1f),
                ) {
                    // Shows the same glyph in both languages, so showSpanish has no visible effect
                    // here.
                    Text(
                        if (showSpanish) "✏️" else "✏️",
                        maxLines = 1,
                    )
                }
                // canDelete disables the button when one or no templates remain. The click handler
                // repeats the size check, so the last routine is never removed through this
                // handler.
                val canDelete = clientRoutineTemplates.size > 1
                // A null user id returns before anything changes. Deletion from storage uses
                // activeClientRoutineId.value, which still holds the removed id because activation
                // runs afterwards. Example: with three routines and index 2 active, removal leaves
                // lastIndex 1, so coerceAtMost gives 1 and the new last routine becomes active.
                // With index 0 active, the routine that moved into slot 0 is activated. If no
                // template matched (idx -1), the list is unchanged, getOrNull(-1) is null, and the
                // first routine is activated.
                OutlinedButton(
                    onClick = {
                        val uid = currentUserId ?: return@OutlinedButton
                        if (clientRoutineTemplates.size <= 1) return@OutlinedButton
                        val idx = clientRoutineTemplates.indexOfFirst { it.routineId == activeClientRoutineId.value }
                        if (idx >= 0) clientRoutineTemplates.removeAt(idx)
                        ClientRoutineStorage.deleteClientRoutine(context, uid, client.id, activeClientRoutineId.value)
                        // Activate the routine now at the removed position, or the first one
                        val next = clientRoutineTemplates.getOrNull(idx.coerceAtMost(clientRoutineTemplates.lastIndex))
                            ?: clientRoutineTemplates.first()
                        activateClientRoutine(
                            userId = uid,
                            routines = clientRoutineTemplates,
                            context = context,
                            client = client,
                            activeClientRoutineId = activeClientRoutineId,
                            routineExercises = routineExercises,
                            selectedScheduleWeekdays = selectedScheduleWeekdays,
                            scheduleDurationMonths = scheduleDurationMonths,
                            scheduledDate = scheduledDate,
                            saveMessage = saveMessage,
                            target = next,
                        )
                    },
                    modifier = Modifier.weight(1f),
                    enabled = canDelete,
                ) {
                    // Uses the same trash glyph for both languages, matching the rename button.
                    Text(
                        if (showSpanish) "🗑️" else "🗑️",
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/*
 * Renders the button that saves a client's scheduled routine and sends it to their calendar. On
 * click it runs a chain of input checks, asks FirestoreManager for a schedule conflict, and only
 * when none is reported saves the routine locally through ClientRoutineStorage and then assigns it
 * remotely. Every input and the status text are hoisted Compose state passed in by the caller, so
 * each outcome is shown only by writing a Spanish or English message into saveMessage.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.ClientRoutineStorage
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.ScheduleConflict
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The caller owns all of this state; the click handler reads the schedule fields when it runs, not
 * when the object is built, so later edits are picked up.
 */
internal class ClientRoutineItemContent(
    private val client: Client,
    private val showSpanish: Boolean,
    private val currentUserId: String?,
    private val selectedScheduleWeekdays: SnapshotStateList<Int>,
    private val scheduleDurationMonths: MutableState<String>,
    private val clientRoutineTemplates: SnapshotStateList<ClientRoutine>,
    private val activeClientRoutineId: MutableState<String>,
    private val context: Context,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val saveMessage: MutableState<String>,
    private val scheduledDate: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Checks run in a fixed order and the first failing one sets the message and stops, so,
        // for example, a blank date is reported even when no weekday is chosen.
        val onSaveClick: () -> Unit = {
            if (client.assignedUserId.isBlank()) {
                saveMessage.value = if (showSpanish) "El cliente debe aceptar la invitaci\u00f3n antes de recibir rutinas."
                else "The client must accept the invitation before receiving routines."
            } else if (currentUserId == null) {
                saveMessage.value = if (showSpanish) "No se pudo identificar la cuenta del entrenador."
                else "Could not identify the trainer account."
            } else if (scheduledDate.value.isBlank()) {
                saveMessage.value = if (showSpanish) "A\u00f1ade una fecha programada antes de enviar."
                else "Add a scheduled date before sending."
            } else if (scheduledDate.value < SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())) {
                saveMessage.value = if (showSpanish) "La fecha inicial debe ser hoy o una fecha futura."
                else "The start date must be today or a future date."
            } else if (selectedScheduleWeekdays.isEmpty()) {
                saveMessage.value = if (showSpanish) "Escoge al menos un d\u00eda de entrenamiento."
                else "Choose at least one workout day."
            } else {
                // A non-numeric entry gives null and falls through to the duration message below,
                // the same as 0 or 25.
                val parsedMonths = scheduleDurationMonths.value.toIntOrNull()
                if (parsedMonths != null && parsedMonths in 1..24) {
                    saveMessage.value = if (showSpanish) "Comprobando el calendario del cliente..."
                    else "Checking the client's calendar..."
                    // Within this branch the text already parses to a value in 1..24, so the
                    // coerce leaves it as is; for example, "6" becomes 6.
                    val durationMonths = scheduleDurationMonths.value.toInt().coerceIn(1, 24)
                    // If no template has the active routine id, the name falls back to "Routine".
                    val routineName = clientRoutineTemplates
                        .firstOrNull { it.routineId == activeClientRoutineId.value }
                        ?.name ?: "Routine"
                    // Joins the trainer id, client id and routine id with hyphens; a trainer "t1",
                    // client "c7" and routine "r3" give "t1-c7-r3". The same key goes to both the
                    // conflict check and the assignment.
                    val assignmentKey = currentUserId + "-" + client.id + "-" + activeClientRoutineId.value
                    // Only save and send once the client's calendar has no overlapping session.
                    FirestoreManager.findConflictBeforeTrainerAssignment(
                        client.assignedUserEmail.trim(),
                        assignmentKey,
                        scheduledDate.value.trim(),
                        selectedScheduleWeekdays.toList(),
                        durationMonths,
                        { conflict: ScheduleConflict? ->
                            if (conflict != null) {
                                // Any source other than "personal" is labelled as another trainer
                                // routine.
                                val conflictSource = if (conflict.source == "personal") {
                                    if (showSpanish) "rutina personal" else "personal routine"
                                } else {
                                    if (showSpanish) "otra rutina del entrenador" else "another trainer routine"
                                }
                                // Nothing is saved or sent on a conflict; the message names the
                                // conflicting date and routine so the trainer can change days or
                                // the start date.
                                saveMessage.value = if (showSpanish)
                                    "\u26a0 Conflicto el " + conflict.date + ": \u201c" + conflict.routineName + "\u201d (" +
                                        conflictSource + ") ya est\u00e1 programada. Cambia los d\u00edas o la fecha antes de enviar."
                                else
                                    "\u26a0 Conflict on " + conflict.date + ": \u201c" + conflict.routineName + "\u201d (" +
                                        conflictSource + ") is already scheduled. Change the days or start date before sending."
                            } else {
                                // The local save happens only after a null conflict and before the
                                // remote send, so it is stored even if the send later fails. The
                                // exercises are copied into a new list and the weekdays are stored
                                // sorted, while the remote call gets them in selection order.
                                ClientRoutineStorage.saveClientRoutine(
                                    context,
                                    currentUserId,
                                    ClientRoutine(
                                        client.id,
                                        activeClientRoutineId.value,
                                        routineName,
                                        routine.toMutableList(),
                                        scheduledDate.value.trim(),
                                        selectedScheduleWeekdays.sorted(),
                                        durationMonths
                                    )
                                )
                                // This interim text stays until one of the assignment callbacks
                                // replaces it.
                                saveMessage.value = if (showSpanish) "Enviando rutina..." else "Sending routine..."
                                // The first callback receives the number of sessions scheduled,
                                // for example 3 shown as "3 sessions scheduled."; the second puts
                                // the error text on screen unchanged.
                                FirestoreManager.assignRecurringRoutineToUser(
                                    client.assignedUserEmail.trim(),
                                    currentUserId,
                                    "Trainer",
                                    client.name,
                                    routineName,
                                    scheduledDate.value.trim(),
                                    selectedScheduleWeekdays.toList(),
                                    durationMonths,
                                    routine.toList(),
                                    assignmentKey,
                                    { sessionCount: Int ->
                                        saveMessage.value = if (showSpanish) "Rutina guardada: " + sessionCount + " sesiones programadas."
                                        else "Routine saved: " + sessionCount + " sessions scheduled."
                                    },
                                    { errorMessage ->
                                        saveMessage.value = errorMessage
                                    }
                                )
                            }
                        },
                        {
                            // Runs when the conflict lookup itself fails; nothing is saved or sent
                            // in that case.
                            saveMessage.value = if (showSpanish)
                                "No pudimos comprobar conflictos. Revisa la conexi\u00f3n e int\u00e9ntalo nuevamente."
                            else
                                "We couldn't check for conflicts. Check the connection and try again."
                        }
                    )
                } else {
                    // Reached for any duration text that is not a whole number from 1 to 24.
                    saveMessage.value = if (showSpanish) "La duraci\u00f3n debe ser de 1 a 24 meses."
                    else "Duration must be 1 to 24 months."
                }
            }
        }
        // A full-width, 56 dp tall button that uses the theme's primary colour and runs the checks
        // above on each tap.
        Button(
            onClick = onSaveClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(
                MaterialTheme.colorScheme.primary
            ),
            content = {
                Text(
                    text = if (showSpanish) "Guardar y enviar al calendario" else "Save and send to calendar",
                    fontWeight = FontWeight.ExtraBold
                )
            }
        )
    }
}

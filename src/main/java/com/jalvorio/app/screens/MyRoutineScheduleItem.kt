/*
 * Renders the schedule card for the active personal routine and turns its callbacks into changes
 * to the Compose state objects it is given. Every user edit clears the message and the saved flag,
 * so the card shows the schedule as unsaved until a save succeeds. Saving checks the input first,
 * then looks for date clashes with the user's other enabled templates, and then with the user's
 * cloud-assigned routines through an asynchronous callback. Only when neither check finds a clash
 * is the schedule written to local storage, to the templates and to the cloud, in that order.
 * Turning repetition off writes the emptied schedule through the same three steps straight away.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.RoutineScheduleStorage
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.ScheduleConflictDetector

/**
 * List item of the My Routine screen that shows the schedule card of the
 * active personal routine and wires its edit, toggle and save callbacks.
 */
class MyRoutineScheduleItem(
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val showSpanish: Boolean,
    private val scheduleWeekdays: SnapshotStateList<Int>,
    private val scheduleEnabledState: MutableState<Boolean>,
    private val scheduleSavedState: MutableState<Boolean>,
    private val scheduleEditorOpenState: MutableState<Boolean>,
    private val currentUserId: String?,
    private val context: Context,
    private val scheduleStartDateState: MutableState<String>,
    private val scheduleMonthsState: MutableState<String>,
    private val activeTemplateIdState: MutableState<String>,
    private val routine: List<RoutineExercise>,
    private val scheduleMessageState: MutableState<String>
) {
 /**
  * Runs as a LazyItemScope extension operator, so the screen's list can call it as an item body.
  * It reads every state value during composition, so any change from a callback recomposes the
  * card.
  */
 @Composable
        operator fun LazyItemScope.invoke() {
            // When no template matches the active id, this is null and the title falls back to the
            // generic label.
            val scheduledTemplate = routineTemplates.firstOrNull { it.id == activeTemplateIdState.value }

            PersonalRoutineScheduleCard(
                routineTitle = scheduledTemplate?.name ?: if (showSpanish) "Mi rutina" else "My routine",
                enabled = scheduleEnabledState.value,
                saved = scheduleSavedState.value,
                editorOpen = scheduleEditorOpenState.value,
                startDate = scheduleStartDateState.value,
                weekdays = scheduleWeekdays,
                months = scheduleMonthsState.value,
                message = scheduleMessageState.value,
                showSpanish = showSpanish,
                onEnabledChange = { enabled ->
                    scheduleEnabledState.value = enabled
                    scheduleSavedState.value = false
                    scheduleEditorOpenState.value = enabled
                    if (enabled) {
                        // Enabling only opens the editor and prompts for days; nothing is saved
                        // until onSave passes its checks.
                        scheduleMessageState.value = if (showSpanish) "Escoge los días y luego añádela al calendario." else "Choose the days, then add it to your calendar."
                    } else {
                        // Turning repetition off clears the selected days and saves the
                        // now-empty schedule locally, in the templates and in the cloud.
                        scheduleWeekdays.clear()
                        scheduleMessageState.value = if (showSpanish) "✓ Repetición apagada. Esta rutina ya no aparecerá en el calendario." else "✓ Repetition is off. This routine will no longer appear on the calendar."
                        // With no user id, the days are cleared only in memory and nothing is
                        // written.
                        if (currentUserId != null) {
                            // The schedule is built from the state after the clear, so it carries
                            // the empty day list and the false value just written to the enabled
                            // state.
                            RoutineScheduleStorage.save(context, currentUserId, currentSchedule(scheduleWeekdays, scheduleEnabledState, scheduleStartDateState, scheduleMonthsState))
                            persistTemplates(currentUserId, routineTemplates, routine, context, activeTemplateIdState, scheduleWeekdays, scheduleEnabledState, scheduleStartDateState, scheduleMonthsState)
                            // Runs after persistTemplates and reads the same template list and
                            // active id.
                            syncActiveScheduleToCloud(currentUserId, routineTemplates, activeTemplateIdState)
                        }
                        // Closes the editor again, because the editor was set to the new enabled
                        // value (false) just above.
                        scheduleEditorOpenState.value = false
                    }
                },
                onStartDateChange = {
                    scheduleStartDateState.value = it
                    scheduleMessageState.value = ""
                    scheduleSavedState.value = false
                },
                onWeekdayToggle = { day ->
                    if (scheduleWeekdays.contains(day)) scheduleWeekdays.remove(day) else scheduleWeekdays.add(day)
                    scheduleMessageState.value = ""
                    scheduleSavedState.value = false
                },
                onMonthsChange = { raw ->
                    scheduleMonthsState.value = raw.filter { it.isDigit() }.take(2)
                    scheduleMessageState.value = ""
                    scheduleSavedState.value = false
                },
                onSave = {
                    val months = scheduleMonthsState.value.toIntOrNull()?.coerceIn(1, 24)
                    if (currentUserId.isNullOrBlank()) {
                        // The checks run in a fixed order: account, enabled, days, start date,
                        // duration. The first one that fails sets its message and stops, and no
                        // state is saved.
                        scheduleMessageState.value = if (showSpanish) "No se pudo identificar tu cuenta." else "Could not identify your account."
                    } else if (!scheduleEnabledState.value) {
                        scheduleMessageState.value = if (showSpanish) "La repetición está apagada. No hay nada que añadir al calendario." else "Repetition is off. There is nothing to add to the calendar."
                    } else if (scheduleWeekdays.isEmpty()) {
                        scheduleMessageState.value = if (showSpanish) "Escoge al menos un día." else "Choose at least one day."
                    } else {
                        // The start day must be today or later — no late/past starts.
                        val todayIso = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
                        // Both values are zero-padded yyyy-MM-dd strings, so comparing them as
                        // text matches date order: month 09 day 30 sorts before month 10 day 01.
                        // Today comes from the device's default time zone.
                        if (scheduleStartDateState.value < todayIso) {
                            scheduleMessageState.value = if (showSpanish) "La fecha inicial debe ser hoy o una fecha futura." else "The start date must be today or a future date."
                        } else if (months == null) {
                            // months is null only when the field is empty. onMonthsChange keeps at
                            // most two digits, and the clamp above turns "0" into 1 and "30" into
                            // 24.
                            scheduleMessageState.value = if (showSpanish) "La duración debe ser de 1 a 24 meses." else "Duration must be 1 to 24 months."
                        } else {
                            // These are the dates this schedule would cover, and the same list is
                            // checked against both local templates and cloud assignments.
                            val candidateDates = ScheduleConflictDetector.occurrenceDates(
                                startDate = scheduleStartDateState.value,
                                weekdays = scheduleWeekdays,
                                durationMonths = months
                            )
                            // Only the other enabled templates are checked locally.
                            val otherTemplates = routineTemplates
                                .filter { it.id != activeTemplateIdState.value && it.schedule.enabled }
                                .map { it.name to ScheduleConflictDetector.occurrenceDates(it.schedule.startDate, it.schedule.weekdays, it.schedule.durationMonths) }

                            // Each other template's dates are compared with the candidate dates. A
                            // null result means no clash, and only then does the cloud check
                            // start.
                            val localConflict = ScheduleConflictDetector.firstConflict(
                                candidateDates = candidateDates,
                                existing = otherTemplates,
                                source = "personal"
                            )
                            if (localConflict != null) {
                                // A local clash stops the save, so no cloud request is made.
                                scheduleMessageState.value = routineConflictMessage(localConflict, showSpanish)
                            } else {
                                // The request is asynchronous, so this message stays on screen
                                // until one of the two callbacks below replaces it.
                                scheduleMessageState.value = if (showSpanish) "Comprobando tu calendario..." else "Checking your calendar..."
                                // Check the routines assigned to the user in the cloud.
                                FirestoreManager.findAssignedRoutineConflictForUser(
                                    currentUserId,
                                    candidateDates,
                                    { cloudConflict ->
                                        if (cloudConflict != null) {
                                            // A clash found in the cloud blocks the save just as a
                                            // local clash does.
                                            scheduleMessageState.value = routineConflictMessage(cloudConflict, showSpanish)
                                        } else {
                                            // Writes the clamped value back, so the field shows
                                            // the duration that was actually saved.
                                            scheduleMonthsState.value = months.toString()
                                            val sortedWeekdays = scheduleWeekdays.sorted()
                                            // The schedule is saved with enabled set to true and
                                            // the days sorted, so the order of toggling does not
                                            // change what is stored.
                                            val schedule = RoutineSchedule(true, scheduleStartDateState.value, sortedWeekdays, months)
                                            // The saved object uses the sorted days.
                                            // persistTemplates builds its own copy from the state
                                            // objects, whose day list keeps toggle order.
                                            RoutineScheduleStorage.save(context, currentUserId, schedule)
                                            persistTemplates(
                                                currentUserId,
                                                routineTemplates,
                                                routine,
                                                context,
                                                activeTemplateIdState,
                                                scheduleWeekdays,
                                                scheduleEnabledState,
                                                scheduleStartDateState,
                                                scheduleMonthsState
                                            )
                                            syncActiveScheduleToCloud(currentUserId, routineTemplates, activeTemplateIdState)
                                            // The saved flag, the closed editor and the cleared
                                            // message are set only here, on the path where every
                                            // check passed.
                                            scheduleSavedState.value = true
                                            scheduleEditorOpenState.value = false
                                            scheduleMessageState.value = ""
                                        }
                                    },
                                    {
                                        // When the check fails, nothing is saved and all inputs
                                        // stay as they are, so the user can press save again.
                                        scheduleMessageState.value = if (showSpanish) {
                                            "No pudimos comprobar conflictos. Revisa tu conexión e inténtalo otra vez."
                                        } else {
                                            "We couldn't check for conflicts. Check your connection and try again."
                                        }
                                    }
                                )
                            }
                        }
                    }
                },
                onEdit = {
                    scheduleEditorOpenState.value = true
                    scheduleMessageState.value = ""
                }
            )
        }

}

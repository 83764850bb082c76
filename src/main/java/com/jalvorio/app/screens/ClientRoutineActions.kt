package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.ClientRoutineStorage
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.RoutineExercise
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** An exercise is known by its category and name, as the exercise library keys its rows. */
internal fun getExerciseKey(exercise: RoutineExercise): String =
    "${exercise.exercise.category}_${exercise.exercise.name}"

/**
 * Writes the exercises into the client's active routine; its id, name and schedule stay as stored.
 */
internal fun saveClientRoutine(
    context: Context,
    currentUserId: String,
    client: Client,
    routine: List<RoutineExercise>
) {
    // Only the exercises change. The copy gets its own list, so later edits to routine do not
    // reach the saved one.
    val active = ClientRoutineStorage.loadClientRoutine(context, currentUserId, client.id)
    ClientRoutineStorage.saveClientRoutine(context, currentUserId, active.copy(exercises = routine.toMutableList()))
}

internal fun setSaveMessage(saveMessageState: MutableState<String>, message: String) {
    saveMessageState.value = message
}

internal fun isLoggingWorkout(isLoggingWorkoutState: MutableState<Boolean>): Boolean = isLoggingWorkoutState.value

/** The stored default name reads "Rutina" in Spanish; names the trainer gave are shown as typed. */
internal fun ClientRoutine.displayName(showSpanish: Boolean): String =
    if (showSpanish && name == "Routine") "Rutina" else name

/**
 * Makes target the client's active routine and loads its stored exercises and schedule into the
 * screen's state. The stored copy is read, since the routine list is not updated by later saves.
 */
internal fun activateClientRoutine(
    userId: String?,
    routines: SnapshotStateList<ClientRoutine>,
    context: Context,
    client: Client,
    activeClientRoutineId: MutableState<String>,
    routineExercises: SnapshotStateList<RoutineExercise>,
    selectedScheduleWeekdays: SnapshotStateList<Int>,
    scheduleDurationMonths: MutableState<String>,
    scheduledDate: MutableState<String>,
    saveMessage: MutableState<String>,
    target: ClientRoutine
) {
    // Without a user nothing is stored, and target is shown as given.
    val routine = if (userId == null) target else {
        ClientRoutineStorage.setActiveRoutine(context, userId, client.id, target.routineId)
        // If the stored list lacks target, target itself is used.
        ClientRoutineStorage.loadClientRoutines(context, userId, client.id)
            .firstOrNull { it.routineId == target.routineId } ?: target
    }
    val index = routines.indexOfFirst { it.routineId == routine.routineId }
    // A routine missing from the list is not added to it.
    if (index >= 0) routines[index] = routine
    activeClientRoutineId.value = routine.routineId
    // Each list is cleared and refilled, so nothing of the previous routine stays.
    routineExercises.clear()
    routineExercises.addAll(routine.exercises)
    selectedScheduleWeekdays.clear()
    selectedScheduleWeekdays.addAll(routine.scheduleWeekdays)
    scheduleDurationMonths.value = routine.scheduleDurationMonths.toString()
    scheduledDate.value = routine.scheduleStartDate
    // An old save message is cleared with the switch.
    saveMessage.value = ""
}

/**
 * The logs of the newest day on which this exercise was logged, in set order. Each saved set has
 * its own time, so one session is told by its day.
 */
internal fun getLastClientExerciseSessionLogs(
    logs: List<ClientWorkoutLog>,
    exerciseName: String
): List<ClientWorkoutLog> {
    // Days are compared as yyyy-MM-dd strings in the default time zone. Locale.US keeps the digits
    // fixed.
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val exerciseLogs = logs.filter { it.exerciseName == exerciseName }
    // If there are no logs for this exercise, the result is an empty list.
    val newest = exerciseLogs.maxOfOrNull { it.date } ?: return emptyList()
    val newestDay = day.format(Date(newest))
    // Sets at 10:00 and 10:05 today and at 18:00 yesterday give only today's two.
    return exerciseLogs.filter { day.format(Date(it.date)) == newestDay }.sortedWith(SetsComparator())
}

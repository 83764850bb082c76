/*
 * Builds the progress screen from three sources: the stored workout history, the stored routine
 * templates expanded into dated occurrences, and two trainer lists loaded from Firestore. Every
 * date is reduced to a yyyy-MM-dd key in the device's time zone, and matching, filtering and
 * calendar marks all compare those keys as strings. progressDayStatuses combines the sources into
 * one ranked mark per day for the calendar card. Picking a day there filters the history and shows
 * that day's personal and trainer routines below it, with matchingPersonalWorkout and
 * matchingTrainerCompletion deciding what counts as done.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage
import com.jalvorio.app.models.ScheduleConflictDetector
import com.jalvorio.app.models.WorkoutHistoryStorage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The client's progress: a month calendar of finished workouts, planned personal sessions and
 * trainer sessions, and below it the picked day's workouts and routines. It loads its own data:
 * the stored history and routine templates on the device, the trainer sessions from Firestore.
 */
@Composable
fun ProgressScreen(
    modifier: Modifier = Modifier,
    currentUserId: String?,
    weightUnit: String,
    showSpanish: Boolean
) {
    val context = LocalContext.current
    // Read once per user id while the screen stays composed, so a workout finished elsewhere only
    // appears once the screen is composed again.
    val workoutHistory = remember(currentUserId) {
        currentUserId?.let { WorkoutHistoryStorage.loadHistory(context, it) }.orEmpty()
    }
    // Built from the stored templates, not the routine screen's live state, so only saved
    // schedules show.
    val personalOccurrences = remember(currentUserId) {
        currentUserId?.let { personalRoutineOccurrences(RoutineTemplateStorage.loadAll(context, it)) }.orEmpty()
    }
    // Keyed on the user, so switching users starts from empty lists until the new loads arrive.
    val assignedTrainerRoutines = remember(currentUserId) { mutableStateOf<List<Map<String, Any?>>>(emptyList()) }
    val completedTrainerWorkouts = remember(currentUserId) { mutableStateOf<List<Map<String, Any?>>>(emptyList()) }
    val selectedDayTimestamp = remember { mutableStateOf<Long?>(null) }
    val expandedWorkouts = remember { mutableStateMapOf<Long, Boolean>() }

    LaunchedEffect(currentUserId) {
        if (currentUserId != null) {
            // Only success callbacks are passed here, so the lists stay as they were if a load
            // does not succeed.
            FirestoreManager.loadAssignedRoutinesForUser(currentUserId, { assignedTrainerRoutines.value = it })
            FirestoreManager.loadCompletedTrainerWorkoutsForUser(currentUserId, { completedTrainerWorkouts.value = it })
        }
    }

    // With no day picked the whole history shows, and the routine sections stay hidden.
    val dayKey = selectedDayTimestamp.value?.let { progressDayKey(it) }
    // A workout is shown when its timestamp falls on the picked local day.
    val shownWorkouts = if (dayKey == null) workoutHistory else workoutHistory.filter { progressDayKey(it.date) == dayKey }
    val dayOccurrences = personalOccurrences.filter { it.dateKey == dayKey }
    val dayTrainerRoutines = assignedTrainerRoutines.value.filter { it["scheduledDate"] == dayKey }
    // Computed again on every recomposition, so a screen left open past midnight moves to the new
    // day on its next recomposition.
    val todayKey = progressDayKey(System.currentTimeMillis())

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            // The trainer lists and the selection go in as state objects, so the calendar reads
            // their current values and writes the pick back.
            WorkoutCalendarItem(workoutHistory, personalOccurrences, showSpanish, assignedTrainerRoutines, completedTrainerWorkouts, selectedDayTimestamp)
        }
        item { WorkoutHistoryHeader(showSpanish, selectedDayTimestamp) }
        if (shownWorkouts.isEmpty()) {
            item {
                Text(
                    text = when {
                        // With a day picked the message speaks of that day; otherwise it means the
                        // history is empty.
                        dayKey != null -> if (showSpanish) "No hay entrenamientos este día." else "No workouts on this day."
                        showSpanish -> "Aún no has terminado ningún entrenamiento."
                        else -> "No finished workouts yet."
                    },
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.72f)
                )
            }
        }
        // Keyed by workout id, so expanded state follows a workout even when the filter changes
        // its position.
        items(
            shownWorkouts.size,
            key = WorkoutHistoryKeyLambda({ it.id }, shownWorkouts),
            contentType = WorkoutHistoryContentTypeLambda(WorkoutHistoryNullContentType, shownWorkouts)
        ) { index ->
            WorkoutHistoryItem(index, shownWorkouts, expandedWorkouts, weightUnit, showSpanish)
        }
        if (dayOccurrences.isNotEmpty()) {
            item { PersonalRoutinesHeader(showSpanish) }
            items(dayOccurrences.size) { index ->
                val occurrence = dayOccurrences[index]
                // Each occurrence is paired with a finished workout of the same name on the same
                // day, if one exists.
                PersonalRoutineOccurrenceItem(occurrence, matchingPersonalWorkout(occurrence, workoutHistory), showSpanish)
            }
        }
        if (dayTrainerRoutines.isNotEmpty()) {
            item { TrainerRoutinesDayHeader(showSpanish) }
            items(dayTrainerRoutines.size) { index ->
                val routine = dayTrainerRoutines[index]
                // Only a routine marked completed can find a record here.
                val completedWorkout = matchingTrainerCompletion(routine, completedTrainerWorkouts.value)
                // The status is computed once and passed both as text and as the value that picks
                // the pill's colour.
                val status = trainerRoutineStatus(routine, completedWorkout, todayKey)
                TrainerRoutineItem(routine, completedWorkout, progressStatusText(status, showSpanish), status, showSpanish)
            }
        }
    }
}

/** The yyyy-MM-dd day of a timestamp, the form schedules and trainer sessions store their dates in. */
internal fun progressDayKey(timestamp: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timestamp))

/**
 * Uses the device locale, so the month name follows the user's language, while day keys stay on
 * Locale.US for fixed digits.
 */
internal fun formatShortDate(timestamp: Long): String = SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date(timestamp))

/** Each enabled template placed on every day its schedule gives. */
internal fun personalRoutineOccurrences(templates: List<RoutineTemplate>): List<PersonalRoutineOccurrence> {
    // One parser serves every date here; each key it reads becomes local midnight of that day.
    val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    // Disabled templates produce no occurrences. Dates are sorted within each template, but the
    // combined list is grouped by template, not ordered by date.
    return templates.filter { it.schedule.enabled }.flatMap { template ->
        ScheduleConflictDetector.occurrenceDates(template.schedule.startDate, template.schedule.weekdays, template.schedule.durationMonths)
            .sorted()
            .map { dateKey -> PersonalRoutineOccurrence(template, dateKey, parser.parse(dateKey)!!.time) }
    }
}

/** A planned personal session is done by a finished workout with the routine's name on that day. */
internal fun matchingPersonalWorkout(occurrence: PersonalRoutineOccurrence, workoutHistory: List<CompletedWorkout>): CompletedWorkout? =
    workoutHistory.firstOrNull { it.title == occurrence.template.name && progressDayKey(it.date) == occurrence.dateKey }

/**
 * Completed trainer documents are stored under the assignment's id but hold no assignmentId
 * field, so a completed session finds its record by date and trainer; one not yet completed has
 * none, even when another session of that trainer on that day has.
 */
internal fun matchingTrainerCompletion(routine: Map<String, Any?>, completedTrainerWorkouts: List<Map<String, Any?>>): Map<String, Any?>? =
    if (routine["status"] != "completed") null
    else completedTrainerWorkouts.firstOrNull { it["scheduledDate"] == routine["scheduledDate"] && it["trainerId"] == routine["trainerId"] }

/** A trainer session is completed once recorded, missed when its day has passed, else pending. */
internal fun trainerRoutineStatus(routine: Map<String, Any?>, completedWorkout: Map<String, Any?>?, todayKey: String): ProgressCalendarStatus =
    when {
        // A record, or the completed status, wins over the date. Otherwise a date before today
        // means missed. A missing date becomes "", which sorts before any day, so it also counts
        // as missed.
        completedWorkout != null || routine["status"] == "completed" -> ProgressCalendarStatus.Completed
        (routine["scheduledDate"] as? String).orEmpty() < todayKey -> ProgressCalendarStatus.Missed
        else -> ProgressCalendarStatus.TrainerPending
    }

/** Where several things fall on one day, the mark goes to the one furthest along this list. */
private val progressDayMarkOrder = listOf(
    ProgressCalendarStatus.None,
    ProgressCalendarStatus.LocalWorkout,
    ProgressCalendarStatus.Completed,
    ProgressCalendarStatus.PersonalPending,
    ProgressCalendarStatus.TrainerPending,
    ProgressCalendarStatus.Missed
)

/** One mark per day: a missed session first, then what is still to do, then what is done. */
internal fun progressDayStatuses(
    workoutHistory: List<CompletedWorkout>,
    personalOccurrences: List<PersonalRoutineOccurrence>,
    assignedTrainerRoutines: List<Map<String, Any?>>,
    completedTrainerWorkouts: List<Map<String, Any?>>,
    todayKey: String
): Map<String, ProgressCalendarStatus> {
    // Holds one entry only for each day that gets a mark; days missing from the map are shown as
    // None.
    val statuses = mutableMapOf<String, ProgressCalendarStatus>()
    fun mark(dayKey: String, status: ProgressCalendarStatus) {
        // The later of the two in progressDayMarkOrder wins. For example, a day with LocalWorkout
        // and PersonalPending keeps PersonalPending, and a Missed session outranks everything. A
        // status absent from that list has index -1 and never wins over None.
        statuses[dayKey] = maxOf(statuses[dayKey] ?: ProgressCalendarStatus.None, status, compareBy(progressDayMarkOrder::indexOf))
    }
    // Every finished workout marks its day first, so a later ranked mark on the same day replaces
    // it.
    workoutHistory.forEach { mark(progressDayKey(it.date), ProgressCalendarStatus.LocalWorkout) }
    // A planned session matched by a same-named workout that day counts as Completed; otherwise it
    // is PersonalPending.
    personalOccurrences.forEach { occurrence ->
        mark(
            occurrence.dateKey,
            if (matchingPersonalWorkout(occurrence, workoutHistory) != null) ProgressCalendarStatus.Completed else ProgressCalendarStatus.PersonalPending
        )
    }
    assignedTrainerRoutines.forEach { routine ->
        val dayKey = routine["scheduledDate"] as? String ?: return@forEach
        mark(dayKey, trainerRoutineStatus(routine, matchingTrainerCompletion(routine, completedTrainerWorkouts), todayKey))
    }
    return statuses
}

internal fun progressStatusText(status: ProgressCalendarStatus, showSpanish: Boolean): String = when (status) {
    // The empty text for None is what lets the calendar skip a state description for days without
    // a mark.
    ProgressCalendarStatus.None -> ""
    ProgressCalendarStatus.LocalWorkout -> if (showSpanish) "Entrenamiento hecho" else "Workout done"
    ProgressCalendarStatus.PersonalPending -> if (showSpanish) "Planificada" else "Planned"
    ProgressCalendarStatus.TrainerPending -> if (showSpanish) "Pendiente" else "Pending"
    ProgressCalendarStatus.Completed -> if (showSpanish) "Completada" else "Completed"
    ProgressCalendarStatus.Missed -> if (showSpanish) "Perdida" else "Missed"
}

internal fun progressStatusColor(status: ProgressCalendarStatus, primary: Color): Color = when (status) {
    ProgressCalendarStatus.None -> Color.Transparent
    // All marks share 40% alpha; only LocalWorkout follows the theme's primary colour, and the
    // rest are fixed.
    ProgressCalendarStatus.LocalWorkout -> primary.copy(alpha = 0.4f)
    ProgressCalendarStatus.PersonalPending -> Color(0xFFA855F7).copy(alpha = 0.4f)
    ProgressCalendarStatus.TrainerPending -> Color(0xFFF59E0B).copy(alpha = 0.4f)
    ProgressCalendarStatus.Completed -> Color(0xFF22C55E).copy(alpha = 0.4f)
    ProgressCalendarStatus.Missed -> Color(0xFFEF4444).copy(alpha = 0.4f)
}

/** Each status's colour beside its name, two to a row. */
@Composable
internal fun ProgressCalendarLegend(statuses: List<ProgressCalendarStatus>, showSpanish: Boolean) {
    // Five statuses give rows of two, two and one.
    statuses.chunked(2).forEach { row ->
        Row {
            row.forEach { status ->
                Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(10.dp).background(progressStatusColor(status, MaterialTheme.colorScheme.primary), CircleShape))
                    Text(progressStatusText(status, showSpanish), style = MaterialTheme.typography.bodySmall)
                }
            }
            // The spacer keeps a lone last entry at half width, lined up under the left column.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
private fun ProgressStatusPill(status: ProgressCalendarStatus, text: String) {
    Text(
        text = text,
        modifier = Modifier
            .background(progressStatusColor(status, MaterialTheme.colorScheme.primary), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * One month at a time, each day tinted by its status and read out by it; tapping a day picks it
 * and tapping it again clears the pick.
 */
@Composable
internal fun WorkoutCalendarCard(
    workoutHistory: List<CompletedWorkout>,
    personalOccurrences: List<PersonalRoutineOccurrence>,
    assignedTrainerRoutines: List<Map<String, Any?>>,
    completedTrainerWorkouts: List<Map<String, Any?>>,
    selectedDayTimestamp: Long?,
    showSpanish: Boolean,
    onDaySelected: (Long?) -> Unit,
) {
    // Read on every recomposition, so today's key and highlight follow the clock.
    val now = System.currentTimeMillis()
    val todayKey = progressDayKey(now)
    // Saveable, so the month on show stays while the list scrolls the calendar out of view.
    var visibleMonth by rememberSaveable { mutableStateOf(shiftClientWorkoutHistoryMonth(selectedDayTimestamp ?: now, 0)) }
    // Statuses are recomputed only when a source list or today's key changes, not on every month
    // flip.
    val statuses = remember(workoutHistory, personalOccurrences, assignedTrainerRoutines, completedTrainerWorkouts, todayKey) {
        progressDayStatuses(workoutHistory, personalOccurrences, assignedTrainerRoutines, completedTrainerWorkouts, todayKey)
    }
    val selectedKey = selectedDayTimestamp?.let { progressDayKey(it) }

    HomeCard {
        ClientMonthCalendar(
            visibleMonth,
            showSpanish,
            onPreviousMonth = { visibleMonth = shiftClientWorkoutHistoryMonth(visibleMonth, -1) },
            onNextMonth = { visibleMonth = shiftClientWorkoutHistoryMonth(visibleMonth, 1) }
        ) { day, inMonth ->
            if (!inMonth) {
                // A weighted empty slot keeps the weekday columns aligned for days outside the
                // month.
                Spacer(Modifier.weight(1f))
            } else {
                val dayTimestamp = buildClientWorkoutHistoryDateMillis(visibleMonth, day)
                val dayKey = progressDayKey(dayTimestamp)
                val status = statuses[dayKey] ?: ProgressCalendarStatus.None
                val statusText = progressStatusText(status, showSpanish)
                Box(
                    modifier = calendarDaySlot(progressStatusColor(status, MaterialTheme.colorScheme.primary))
                        .border(2.dp, if (dayKey == selectedKey) MaterialTheme.colorScheme.primary else Color.Transparent, CircleShape)
                        .clickable { onDaySelected(if (dayKey == selectedKey) null else dayTimestamp) }
                        .semantics { if (statusText.isNotEmpty()) stateDescription = statusText },
                    contentAlignment = Alignment.Center
                ) {
                    // Today is marked by bold text, separately from the selection ring.
                    Text(day.toString(), fontWeight = if (dayKey == todayKey) FontWeight.Bold else FontWeight.Normal)
                }
            }
        }
        // The legend lists every status except the first declared entry.
        ProgressCalendarLegend(ProgressCalendarStatus.entries.drop(1), showSpanish)
        TextButton(onClick = {
            visibleMonth = shiftClientWorkoutHistoryMonth(now, 0)
            onDaySelected(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(todayKey)!!.time)
        }) {
            GoToTodayLabel(showSpanish)
        }
    }
}

/** A finished workout; opened, it lists each exercise's sets with the weight in the chosen unit. */
@Composable
internal fun WorkoutHistoryCard(
    workout: CompletedWorkout,
    expanded: Boolean,
    weightUnit: String,
    showSpanish: Boolean,
    onToggle: () -> Unit,
) {
    HomeCard(onClick = onToggle) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(workout.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(
                    text = formatShortDate(workout.date) + " · " +
                        if (showSpanish) "${workout.totalExercises} ejercicios · ${workout.totalSets} series"
                        else "${workout.totalExercises} exercises · ${workout.totalSets} sets",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Icon(if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, contentDescription = null)
        }
        if (expanded) {
            workout.exercises.forEach { routineExercise ->
                Text(routineExercise.exercise.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                // Sets are numbered from 1, and a blank field shows "-". For example, reps "10"
                // with a blank weight reads "Set 1: 10 reps × - " followed by the unit.
                routineExercise.sets.forEachIndexed { index, set ->
                    Text(
                        text = (if (showSpanish) "Serie " else "Set ") + (index + 1) + ": " +
                            set.reps.ifBlank { "-" } + " reps × " + set.weight.ifBlank { "-" } + " " + weightUnit,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

/** A personal routine planned for the day, completed when a workout of its name was finished then. */
@Composable
internal fun PersonalRoutineDayDetailCard(
    occurrence: PersonalRoutineOccurrence,
    completedWorkout: CompletedWorkout?,
    showSpanish: Boolean,
) {
    // Done only when a finished workout with the template's name exists on the occurrence's day.
    val status = if (completedWorkout != null) ProgressCalendarStatus.Completed else ProgressCalendarStatus.PersonalPending
    HomeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(occurrence.template.name, Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            ProgressStatusPill(status, progressStatusText(status, showSpanish))
        }
        if (occurrence.template.exercises.isNotEmpty()) {
            // Only the exercise names are listed here, not their sets.
            Text(occurrence.template.exercises.joinToString(" · ") { it.exercise.name }, style = MaterialTheme.typography.bodyMedium)
        }
        if (completedWorkout != null) {
            Text(
                text = if (showSpanish) "${completedWorkout.totalSets} series registradas" else "${completedWorkout.totalSets} sets logged",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/** A trainer session of the day with its status and, once done, how many sets were logged. */
@Composable
internal fun TrainerRoutineDayDetailCard(
    routine: Map<String, Any?>,
    completedWorkout: Map<String, Any?>?,
    statusText: String,
    statusType: ProgressCalendarStatus,
    showSpanish: Boolean,
) {
    // A missing trainer name hides the "From" line below.
    val trainerName = routine["trainerName"] as? String ?: ""
    // Exercises without a string exerciseName are left out of the list.
    val exerciseNames = (routine["exercises"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("exerciseName") as? String }
    HomeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = routine["routineName"] as? String ?: if (showSpanish) "Rutina del entrenador" else "Trainer routine",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            ProgressStatusPill(statusType, statusText)
        }
        if (trainerName.isNotBlank()) {
            Text((if (showSpanish) "De " else "From ") + trainerName, style = MaterialTheme.typography.bodyMedium)
        }
        if (exerciseNames.isNotEmpty()) {
            Text(exerciseNames.joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
        }
        if (completedWorkout != null) {
            // Sets are counted as the combined length of every list in completedExercises. For
            // example, lists of 3 and 2 give 5; a value that is not a list adds 0.
            val loggedSets = (completedWorkout["completedExercises"] as? Map<*, *>).orEmpty().values.sumOf { (it as? List<*>)?.size ?: 0 }
            Text(
                text = if (showSpanish) "$loggedSets series registradas" else "$loggedSets sets logged",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

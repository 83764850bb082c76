package com.jalvorio.app.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.ClientWeightEntry
import com.jalvorio.app.models.ClientWorkoutLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The progress calendar moves by months as the history calendar of client details does. */
internal fun shiftClientProgressMonth(millis: Long, monthDelta: Int): Long = shiftClientWorkoutHistoryMonth(millis, monthDelta)

/**
 * A day of the visible month as millis, built the same way as on the workout history calendar.
 */
internal fun buildClientProgressDateMillis(monthMillis: Long, day: Int): Long = buildClientWorkoutHistoryDateMillis(monthMillis, day)

/** The days of the visible month, by number, that hold one of the given yyyy-MM-dd dates. */
internal fun clientProgressDaysInMonth(dayKeys: List<String>, visibleMonthMillis: Long): Set<Int> {
    // The first eight characters of a yyyy-MM-dd key are the year, a dash, the month and a dash.
    // Keys from other months fail startsWith, and drop(8) leaves the day, so a key ending in -07
    // gives 7.
    val monthPrefix = progressDayKey(visibleMonthMillis).take(8)
    return dayKeys.filter { it.startsWith(monthPrefix) }.mapNotNull { it.drop(8).toIntOrNull() }.toSet()
}

/**
 * An assigned session is completed once its status says so (the client's submission sets it);
 * otherwise it is missed when its date is before today, and pending from today on.
 */
internal fun clientProgressAssignedStatus(assignedRoutine: Map<String, Any>, todayKey: String): ClientProgressCalendarStatus =
    when {
        // A completed status wins even when the date has passed. Zero-padded yyyy-MM-dd keys
        // compare as strings in date order, so a date before todayKey is missed and todayKey
        // itself stays pending.
        assignedRoutine["status"] == "completed" -> ClientProgressCalendarStatus.Completed
        (assignedRoutine["scheduledDate"] as? String).orEmpty() < todayKey -> ClientProgressCalendarStatus.Missed
        else -> ClientProgressCalendarStatus.Pending
    }

/** Drawn and named as the client's own calendar does; pending here is always a trainer's session. */
private fun ClientProgressCalendarStatus.asProgressCalendarStatus(): ProgressCalendarStatus =
    if (this == ClientProgressCalendarStatus.Pending) ProgressCalendarStatus.TrainerPending else ProgressCalendarStatus.valueOf(name)

/**
 * A month grid starting on Sunday. Each day takes the strongest of its marks (missed, then
 * completed, then pending, then a saved workout), the selected day is ringed, and a legend names
 * the colours.
 */
@Composable
internal fun ClientProgressCalendarCard(
    visibleMonthMillis: Long,
    selectedDateMillis: Long,
    workoutDays: Set<Int>,
    pendingAssignedDays: Set<Int>,
    completedAssignedDays: Set<Int>,
    missedAssignedDays: Set<Int>,
    showSpanish: Boolean,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onSelectDay: (Int) -> Unit
) {
    // The selected date rings a day only while its own month is shown.
    val selectedDay = if (shiftClientProgressMonth(selectedDateMillis, 0) == visibleMonthMillis) {
        // Calendar uses the default time zone. Days are numbered from 1, so the 0 used for other
        // months rings no day.
        Calendar.getInstance().apply { timeInMillis = selectedDateMillis }.get(Calendar.DAY_OF_MONTH)
    } else 0
    // lastOrNull takes the last list holding the day, so missed beats completed, completed beats
    // pending and pending beats a saved workout. The legend lists the statuses in this order too.
    val marks = listOf(
        ClientProgressCalendarStatus.LocalWorkout to workoutDays,
        ClientProgressCalendarStatus.Pending to pendingAssignedDays,
        ClientProgressCalendarStatus.Completed to completedAssignedDays,
        ClientProgressCalendarStatus.Missed to missedAssignedDays
    )
    val primary = MaterialTheme.colorScheme.primary
    HomeCard {
        ClientMonthCalendar(visibleMonthMillis, showSpanish, onPreviousMonth, onNextMonth) { day, inMonth ->
            val status = marks.lastOrNull { day in it.second }?.first?.asProgressCalendarStatus() ?: ProgressCalendarStatus.None
            // Slots outside the month get no colour, no number, no click and no state description.
            Box(
                modifier = calendarDaySlot(if (inMonth) progressStatusColor(status, primary) else Color.Transparent)
                    .border(2.dp, if (day == selectedDay) primary else Color.Transparent, CircleShape)
                    .clickable(enabled = inMonth) { onSelectDay(day) }
                    .semantics { if (inMonth) stateDescription = progressStatusText(status, showSpanish) },
                contentAlignment = Alignment.Center
            ) {
                if (inMonth) Text("$day", fontWeight = if (day == selectedDay) FontWeight.Bold else FontWeight.Normal)
            }
        }
        // Pending appears in the legend as TrainerPending, the same mapping the day slots use.
        ProgressCalendarLegend(marks.map { it.first.asProgressCalendarStatus() }, showSpanish)
    }
}

/**
 * One exercise's sets of the day. The best set (heaviest, then most reps) comes first; sets that
 * the comparators rank equal keep their set order.
 */
@Composable
internal fun ClientWorkoutHistoryCard(
    exerciseName: String,
    exerciseLogs: List<ClientWorkoutLog>,
    showSpanish: Boolean
) {
    // sortedWith is stable. The second sort leaves sets it ranks equal in the order the first sort
    // gave them, so swapping the two calls changes how ties are ordered.
    val orderedLogs = exerciseLogs.sortedWith(SetsComparator())
        .sortedWith(RepsTiebreakComparator(WeightComparator()).reversed())
    HomeCard {
        Text(exerciseName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        // Only the first row is bold. It is labelled best set only when there is more than one set
        // to compare.
        orderedLogs.forEachIndexed { index, log ->
            Text(
                (if (showSpanish) "Serie ${log.sets}: ${log.reps} reps × ${log.weight}" else "Set ${log.sets}: ${log.reps} reps × ${log.weight}") +
                    (if (index == 0 && orderedLogs.size > 1) (if (showSpanish) " · mejor serie" else " · best set") else ""),
                fontWeight = if (index == 0) FontWeight.SemiBold else FontWeight.Normal
            )
        }
    }
}

/** A workout the client submitted from an assigned session: its date and each exercise's sets. */
@Composable
internal fun TrainerSubmittedWorkoutCard(workout: Map<String, Any>, showSpanish: Boolean) {
    // A missing or non-map completedExercises shows only the heading. Exercises appear in the
    // map's iteration order.
    val completedExercises = workout["completedExercises"] as? Map<*, *> ?: emptyMap<Any, Any>()
    HomeCard {
        Text(
            (if (showSpanish) "Sesión del " else "Session of ") + (workout["scheduledDate"] as? String).orEmpty(),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        completedExercises.forEach { (exerciseName, sets) ->
            Text("$exerciseName", fontWeight = FontWeight.SemiBold)
            (sets as? List<*>).orEmpty().forEachIndexed { index, set ->
                val values = set as? Map<*, *> ?: emptyMap<Any, Any>()
                // Set numbers come from the position in the list, not from a stored field. A
                // missing reps or weight prints nothing before its unit.
                Text(
                    (if (showSpanish) "Serie " else "Set ") + "${index + 1}: ${values["reps"] ?: ""} reps × ${values["weight"] ?: ""}",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
                )
            }
        }
    }
}

/** The client's first recorded weight beside the latest check-in and its date. */
@Composable
internal fun BodyWeightProgressCard(
    startingWeight: String,
    latestWeight: String,
    latestWeightDate: String,
    showSpanish: Boolean
) {
    HomeCard {
        Row {
            Column(Modifier.weight(1f)) {
                Text(if (showSpanish) "Peso inicial" else "Starting weight", style = MaterialTheme.typography.bodySmall)
                // A blank weight shows "-" so the column keeps its height.
                Text(startingWeight.ifBlank { "-" }, style = MaterialTheme.typography.titleLarge)
            }
            Column(Modifier.weight(1f)) {
                Text(if (showSpanish) "Último peso" else "Latest weight", style = MaterialTheme.typography.bodySmall)
                Text(latestWeight.ifBlank { "-" }, style = MaterialTheme.typography.titleLarge)
            }
        }
        // The date is shown as given, with no fallback when it is blank.
        Text((if (showSpanish) "Último registro: " else "Last check-in: ") + latestWeightDate, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The text field passes on whatever is typed, because the decimal keyboard only sets which keys
 * are offered. onAddWeight gets no value, so the caller reads its own weight state.
 */
@Composable
internal fun AddWeightCheckInCard(
    weight: String,
    showSpanish: Boolean,
    onWeightChange: (String) -> Unit,
    onAddWeight: () -> Unit
) {
    HomeCard {
        OutlinedTextField(
            value = weight,
            onValueChange = onWeightChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (showSpanish) "Nuevo peso" else "New weight") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        Button(onClick = onAddWeight, modifier = Modifier.fillMaxWidth()) {
            Text(if (showSpanish) "Añadir registro" else "Add check-in", fontWeight = FontWeight.Bold)
        }
    }
}

/** One weight check-in: the weight and the day it was taken. */
@Composable
internal fun WeightHistoryEntryRow(entry: ClientWeightEntry, showSpanish: Boolean) {
    // Locale("es") gives Spanish month abbreviations.
    val locale = if (showSpanish) Locale("es") else Locale.ENGLISH
    HomeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(entry.weight, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
            // entry.date is read as epoch millis. The day shown follows the device's default time
            // zone.
            Text(SimpleDateFormat("MMM d, yyyy", locale).format(Date(entry.date)), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f))
        }
    }
}

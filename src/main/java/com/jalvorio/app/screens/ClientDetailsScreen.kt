/*
 * Shows one client's page and the month calendar its workout history is browsed on. The screen
 * loads the trainer's notes and the client's workout logs from storage once per trainer and
 * client. It keeps the shown month and the picked day as state and filters the logs against both
 * on every recomposition. Saving or deleting a note writes to storage and then reloads the whole
 * note list from it. The time helpers at the end bring any instant to local midnight or to the
 * first of its month, so months and days are compared as equal millisecond values, and
 * ClientMonthCalendar expects its month value in that form.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientConnectionStatus
import com.jalvorio.app.models.ClientNote
import com.jalvorio.app.models.ClientNoteStorage
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirebaseAuthManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One client in place of the list: its data and connection status, the trainer's notes on it and
 * its saved workouts on a month calendar. Notes and logs are kept under the trainer's id.
 */
@Composable
fun ClientDetailsScreen(
    client: Client,
    availableExercises: List<Exercise>,
    showSpanish: Boolean,
    trainerId: String?,
    connectionStatus: ClientConnectionStatus,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read here, in composition, because the storage calls in the click handlers
    // below run outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Notes use the client id's string form, the type ClientNote.clientId has.
    val noteClientId = client.id.toString()
    // Keyed on trainer and client, so a change of either reloads the list; with no trainer the
    // list starts empty. It is a var so the save and delete handlers can swap in a fresh copy read
    // back from storage.
    var notes by remember(trainerId, client.id) {
        mutableStateOf(if (trainerId == null) emptyList() else ClientNoteStorage.loadNotesForClient(context, trainerId, noteClientId))
    }
    // The draft is keyed on the client alone, so moving to another client clears it, while a
    // change of trainer keeps it.
    var noteText by remember(client.id) { mutableStateOf("") }
    // Logs are read once per trainer and client and are not state, so sets logged while this
    // screen is shown appear only after a key changes or the screen is composed anew. The log
    // storage takes client.id as it is, unlike the notes' string form.
    val logs = remember(trainerId, client.id) {
        if (trainerId == null) emptyList() else ClientWorkoutLogStorage.loadLogsForClient(context, trainerId, client.id)
    }
    // Starts at the current month: shifting by zero months gives local midnight on the 1st, e.g.
    // 14:30 on the 17th becomes 00:00 on the 1st of that month, the form every month comparison
    // below expects.
    val visibleMonthMillis = remember(client.id) { mutableStateOf(shiftClientWorkoutHistoryMonth(System.currentTimeMillis(), 0)) }
    // Starts at today's local midnight: the month start with today's day of month set back in,
    // e.g. day 17 gives 00:00 on the 17th.
    val selectedDateMillis = remember(client.id) {
        mutableStateOf(buildClientWorkoutHistoryDateMillis(System.currentTimeMillis(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
    }
    // Day numbers of the visible month that have at least one log; the set drops repeats, so logs
    // on the 3rd, the 3rd and the 17th give {3, 17}. It reads visibleMonthMillis.value, so a month
    // change recomputes it.
    val workoutDays = logs.filter { shiftClientWorkoutHistoryMonth(it.date, 0) == visibleMonthMillis.value }
        .map { Calendar.getInstance().apply { timeInMillis = it.date }.get(Calendar.DAY_OF_MONTH) }.toSet()
    // Logs whose local day starts at exactly the selected value, which is why selectedDateMillis
    // must always hold a midnight.
    val dayLogs = logs.filter { startOfClientWorkoutHistoryDay(it.date) == selectedDateMillis.value }
    // The locale only shapes date text, so month and weekday names follow the language switch.
    val locale = if (showSpanish) Locale("es") else Locale.ENGLISH

    // Each block below is its own lazy item; the 140 dp of bottom padding leaves room under the
    // last one.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Leaving only calls onBackClick; nothing needs saving on the way out, since notes
                // are stored the moment they are saved.
                IconButton(onClick = onBackClick) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, if (showSpanish) "Volver" else "Back")
                }
                Text(client.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            }
        }
        // Client data card: lines for empty fields are left out, while the status line is always
        // shown.
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (client.gender.isNotBlank()) {
                        Text((if (showSpanish) "Género: " else "Gender: ") + clientGenderLabel(client.gender, showSpanish))
                    }
                    // One line for body data when at least one of height or weight is filled in.
                    if (client.height.isNotBlank() || client.weight.isNotBlank()) Text(buildClientBodyInfo(client, showSpanish))
                    // The when is used as a value, so it must cover every ClientConnectionStatus;
                    // a new status needs its own branch here before this compiles.
                    Text(
                        when (connectionStatus) {
                            // Only a connected client shows an account, with the linked email
                            // appended to the label.
                            ClientConnectionStatus.CONNECTED -> (if (showSpanish) "Conectado con " else "Connected to ") + client.assignedUserEmail
                            ClientConnectionStatus.PENDING -> if (showSpanish) "Invitación pendiente de respuesta" else "Invitation waiting for an answer"
                            ClientConnectionStatus.MANUAL -> if (showSpanish) "Perfil manual, sin cuenta vinculada" else "Manual profile, no linked account"
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        // Notes card with the draft field and its save button; the saved notes follow as separate
        // list items.
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(if (showSpanish) "Notas" else "Notes", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                    // Every keystroke goes into noteText; nothing reaches storage until the button
                    // is pressed.
                    OutlinedTextField(
                        value = noteText,
                        onValueChange = { noteText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(if (showSpanish) "Nueva nota" else "New note") },
                        shape = RoundedCornerShape(16.dp)
                    )
                    Button(
                        onClick = {
                            // A blank note is not saved; without a trainer there is nowhere to keep it.
                            if (trainerId != null && noteText.isNotBlank()) {
                                // The text is trimmed before saving, so surrounding spaces and
                                // line breaks are not stored; only clientId and text are passed to
                                // ClientNote.
                                ClientNoteStorage.saveNote(context, trainerId, ClientNote(clientId = noteClientId, text = noteText.trim()))
                                // Reading back from storage instead of appending locally makes the
                                // list show the note as stored, in storage's order.
                                notes = ClientNoteStorage.loadNotesForClient(context, trainerId, noteClientId)
                                // The draft is cleared only after a save, so a rejected blank note
                                // or a missing trainer leaves the field as it was.
                                noteText = ""
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(if (showSpanish) "Guardar nota" else "Save Note", fontWeight = FontWeight.Bold) }
                }
            }
        }
        // Keys come from note ids, so after a delete each card stays with its own note. Lazy list
        // keys must be unique, so two notes sharing an id would break the list.
        items(notes.size, key = { "note_${notes[it].id}" }) { index ->
            val note = notes[index]
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp)) {
                Row(Modifier.padding(start = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 gives the text all the width left of the delete button, so long
                    // notes wrap instead of pushing it off.
                    Column(Modifier.weight(1f).padding(vertical = 12.dp)) {
                        Text(note.text)
                        // note.date is read as epoch milliseconds and shown as short month, day
                        // and year in the chosen language.
                        Text(
                            SimpleDateFormat("MMM d, yyyy", locale).format(Date(note.date)),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Deletion is by note id and happens at once, with no confirmation; without a
                    // trainer the tap does nothing.
                    IconButton(onClick = {
                        if (trainerId != null) {
                            ClientNoteStorage.deleteNote(context, trainerId, note.id)
                            // The list is reloaded rather than filtered locally, the same as after
                            // a save.
                            notes = ClientNoteStorage.loadNotesForClient(context, trainerId, noteClientId)
                        }
                    }) {
                        Icon(Icons.Default.Delete, if (showSpanish) "Borrar nota" else "Delete note", tint = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
        // With no logs at all the history shrinks to one card; otherwise the summary, calendar,
        // date title and that day's sets follow in this order.
        if (logs.isEmpty()) {
            item { ClientWorkoutHistoryEmptyMonthCard(showSpanish).run { Content() } }
        } else {
            item { ClientWorkoutHistoryDetailCard(client, showSpanish).run { Content() } }
            // The calendar item is handed the two state holders themselves, not their values;
            // whatever it writes to them recomposes this screen and refilters workoutDays and
            // dayLogs.
            item { ClientWorkoutHistoryCalendarItem(workoutDays, showSpanish, visibleMonthMillis, selectedDateMillis).run { Content() } }
            item {
                // Quoted 'de' is literal text in SimpleDateFormat, so the Spanish title reads
                // weekday, day de month de year, and the English one weekday, month day, year.
                val pattern = if (showSpanish) "EEEE, d 'de' MMMM 'de' yyyy" else "EEEE, MMMM d, yyyy"
                // The title follows the selected day even while the calendar shows another month.
                ClientWorkoutHistorySelectedDateTitle(SimpleDateFormat(pattern, locale).format(Date(selectedDateMillis.value))).run { Content() }
            }
            // A selected day without logs gets its own card instead of an empty list.
            if (dayLogs.isEmpty()) {
                item { ClientWorkoutHistoryEmptyDayCard(showSpanish).run { Content() } }
            } else item {
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp)) {
                    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Sets are listed by time saved, oldest first. Each line is exercise, set
                        // number, weight in lb and reps, and a blank weight or reps shows as a
                        // dash, e.g. Squat • Set 2: - lb × 8.
                        dayLogs.sortedBy { it.date }.forEach { log ->
                            Text("${log.exerciseName} • ${if (showSpanish) "Serie" else "Set"} ${log.sets}: ${log.weight.ifBlank { "-" }} lb × ${log.reps.ifBlank { "-" }}")
                        }
                    }
                }
            }
        }
    }
}

/**
 * The summary at the top of a client's workout history. It is given no uid, so it reads the logs of
 * the signed-in trainer.
 */
@Composable
internal fun ClientWorkoutHistoryCardContent(client: Client, showSpanish: Boolean) {
    val context = LocalContext.current
    // With no signed-in user there is no uid, and the summary then counts zero sets over zero
    // days.
    val trainerId = FirebaseAuthManager.currentUser()?.uid
    // Loaded once per uid and client, the same key pair ClientDetailsScreen uses for its own copy.
    val logs = remember(trainerId, client.id) {
        if (trainerId == null) emptyList() else ClientWorkoutLogStorage.loadLogsForClient(context, trainerId, client.id)
    }
    // Workout days count distinct local midnights, so sets at 9:00 and 9:40 on one day plus one
    // set the next day make 2 days.
    val days = logs.map { startOfClientWorkoutHistoryDay(it.date) }.distinct().size
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(if (showSpanish) "Historial de entrenamientos" else "Workout history", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        // The set count is the number of log entries, one entry per saved set.
        Text(if (showSpanish) "${logs.size} series guardadas en $days días" else "${logs.size} sets saved over $days days")
        // Logs come newest first, so the first one is the latest workout.
        logs.firstOrNull()?.let { latest ->
            val locale = if (showSpanish) Locale("es") else Locale.ENGLISH
            // Shown only when at least one log exists.
            Text(
                (if (showSpanish) "Último entrenamiento: " else "Last workout: ") + SimpleDateFormat("MMM d, yyyy", locale).format(Date(latest.date)),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
            )
        }
    }
}

/**
 * A month grid starting on Sunday. Days with saved workouts are tinted, the selected day is filled,
 * and the arrows move one month back or forward.
 */
@Composable
internal fun ClientWorkoutCalendarCard(
    visibleMonth: Long,
    selectedDate: Long,
    workoutDaysForVisibleMonth: Set<Int>,
    showSpanish: Boolean,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    onSelectDay: (Int) -> Unit
) {
    // The selected date marks a day only while its own month is shown.
    val selectedDay = if (shiftClientWorkoutHistoryMonth(selectedDate, 0) == visibleMonth) {
        // Day of month of the selected date, e.g. 17. The comparison above needs visibleMonth as a
        // month start, the form shiftClientWorkoutHistoryMonth gives.
        Calendar.getInstance().apply { timeInMillis = selectedDate }.get(Calendar.DAY_OF_MONTH)
    } else 0
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))
    ) {
        Column(Modifier.padding(12.dp)) {
            // The grid asks for every slot through this lambda; slots outside the month arrive
            // with their computed number and inMonth false.
            ClientMonthCalendar(visibleMonth, showSpanish, onPreviousMonth, onNextMonth) { day, inMonth ->
                val background = when {
                    // The selected fill is tested first, so a selected workout day shows filled,
                    // not tinted.
                    day == selectedDay -> MaterialTheme.colorScheme.primary
                    // Workout tint is limited to in-month slots, because
                    // workoutDaysForVisibleMonth holds bare day numbers with no month of their
                    // own.
                    inMonth && day in workoutDaysForVisibleMonth -> MaterialTheme.colorScheme.primary.copy(alpha = 0.22f)
                    else -> Color.Transparent
                }
                // Clicks are off for slots outside the month, so onSelectDay only receives 1 up to
                // the month's last day.
                Box(
                    modifier = calendarDaySlot(background).clickable(enabled = inMonth) { onSelectDay(day) },
                    contentAlignment = Alignment.Center
                ) {
                    // Slots outside the month stay blank; only their background is drawn.
                    if (inMonth) {
                        // onPrimary keeps the selected number readable on the primary fill;
                        // workout days are also shown in bold.
                        Text(
                            "$day",
                            color = if (day == selectedDay) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                            fontWeight = if (day in workoutDaysForVisibleMonth) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}

/**
 * The month's name between arrows that move one month back or forward, the weekday letters, and
 * the weeks from Sunday, each slot drawn by dayCell; slots before the 1st or after the last day
 * come with inMonth false.
 */
@Composable
internal fun ClientMonthCalendar(
    visibleMonth: Long,
    showSpanish: Boolean,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    dayCell: @Composable RowScope.(day: Int, inMonth: Boolean) -> Unit
) {
    val locale = if (showSpanish) Locale("es") else Locale.ENGLISH
    // Precondition: visibleMonth is the 1st of a month, because the weekday read below is taken as
    // the weekday of the 1st.
    val month = Calendar.getInstance().apply { timeInMillis = visibleMonth }
    // Length of that month, 28 to 31, with leap years counted.
    val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so a month starting on Sunday has 0
    // blanks and one starting on Saturday has 6.
    val leadingBlanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPreviousMonth) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, if (showSpanish) "Mes anterior" else "Previous month")
            }
            // Spanish month names come lowercase from SimpleDateFormat, so the first letter is
            // raised, e.g. marzo becomes Marzo.
            Text(
                SimpleDateFormat("MMMM yyyy", locale).format(Date(visibleMonth)).replaceFirstChar { it.uppercase() },
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold
            )
            IconButton(onClick = onNextMonth) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, if (showSpanish) "Mes siguiente" else "Next month")
            }
        }
        // Weekday initials start on Sunday to match the grid's columns.
        Row {
            (if (showSpanish) "DLMXJVS" else "SMTWTFS").forEach {
                Text("$it", Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
            }
        }
        // Rows needed, rounded up: blanks plus days plus 6, divided by 7. A 31-day month starting
        // on Saturday gives (6 + 31 + 6) / 7 = 6 rows; a 28-day month starting on Sunday gives 34
        // / 7 = 4.
        for (week in 0 until (leadingBlanks + daysInMonth + 6) / 7) {
            Row {
                for (column in 0 until 7) {
                    // Slot number minus the leading blanks; with 6 blanks the first row runs from
                    // -5 to 1, so only its last slot is the 1st.
                    val day = week * 7 + column + 1 - leadingBlanks
                    // Every row gets all 7 slots, padding included, so each column keeps the same
                    // width.
                    dayCell(day, day in 1..daysInMonth)
                }
            }
        }
    }
}

/** A round day slot in a ClientMonthCalendar row, filled with background. */
internal fun RowScope.calendarDaySlot(background: Color): Modifier =
    Modifier.weight(1f).aspectRatio(1f).padding(2.dp).clip(CircleShape).background(background)

/** The first moment of the month containing millis, moved by monthDelta months. */
internal fun shiftClientWorkoutHistoryMonth(millis: Long, monthDelta: Int): Long =
    Calendar.getInstance().apply {
        // Clearing the time first makes two instants in the same month yield the same number, so
        // months compare by equality.
        timeInMillis = startOfClientWorkoutHistoryDay(millis)
        set(Calendar.DAY_OF_MONTH, 1)
        // Starting from day 1, adding months never clamps a day; Calendar carries the year, so
        // December plus one gives January of the next year, and a negative delta goes back across
        // years.
        add(Calendar.MONTH, monthDelta)
    }.timeInMillis

/** The first moment of the given day in the month containing monthMillis. */
internal fun buildClientWorkoutHistoryDateMillis(monthMillis: Long, day: Int): Long =
    Calendar.getInstance().apply {
        // Starting from the month's first midnight leaves no time of day in the result. Calendar
        // is lenient by default, so a day past the month's end spills over, e.g. day 31 in a
        // 30-day month gives the 1st of the following month.
        timeInMillis = shiftClientWorkoutHistoryMonth(monthMillis, 0)
        set(Calendar.DAY_OF_MONTH, day)
    }.timeInMillis

/**
 * Local midnight of the same day, found by clearing hour, minute, second and millisecond in the
 * default time zone; every day comparison on this screen goes through it.
 */
private fun startOfClientWorkoutHistoryDay(millis: Long): Long =
    Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

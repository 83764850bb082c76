/*
 * Runs the routine tab around one exercise list, `routine`, which the caller owns and this screen
 * mirrors into named templates. The active template is the one whose id is in activeTemplateId.
 * persistTemplates writes the routine and the schedule fields into that template and stores the
 * whole list. activateTemplate saves the template being left before it loads another. showSchedule
 * and currentSchedule carry a schedule into and out of the editable fields. The trainer side loads
 * assignments through refreshAssignedRoutines and keeps a form-check listener for each user, and
 * one set of rest timer states serves both tabs.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest
import com.jalvorio.app.models.PersonalRoutineGenerator
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.RoutineScheduleStorage
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage
import com.jalvorio.app.models.ScheduleConflict
import com.jalvorio.app.models.UserProfileStorage
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The client's routine tab: the personal routines (generator, guided setup, templates, calendar
 * schedule, exercises and sets, rest timer, finishing a workout and the PDF) and, on the second
 * tab, the routines a trainer assigned.
 */
@Composable
fun MyRoutineScreen(
    routine: SnapshotStateList<RoutineExercise>,
    modifier: Modifier = Modifier,
    currentUserId: String?,
    showSpanish: Boolean,
    weightUnit: String,
    onRoutineChanged: () -> Unit,
    onWorkoutFinished: (String) -> Unit,
    onGoExercises: () -> Unit
) {
    val context = LocalContext.current
    // Holds "personal" or "trainer"; only "trainer" selects the trainer side, so any other value
    // shows the personal tab.
    val selectedRoutineTab = remember { mutableStateOf("personal") }
    val routineTemplates = remember { mutableStateListOf<RoutineTemplate>() }
    // Stays empty until the first effect loads the templates. While it is empty no template
    // matches, so persistTemplates only stores the list and routineName falls back to the default
    // name.
    val activeTemplateId = remember { mutableStateOf("") }
    val scheduleEnabled = remember { mutableStateOf(false) }
    val scheduleSaved = remember { mutableStateOf(false) }
    val scheduleEditorOpen = remember { mutableStateOf(false) }
    val scheduleStartDate = remember { mutableStateOf("") }
    // Kept as text for the field. currentSchedule parses it on each save, so "30" is stored as 24
    // and "abc" as 3.
    val scheduleMonths = remember { mutableStateOf("3") }
    val scheduleWeekdays = remember { mutableStateListOf<Int>() }
    val scheduleMessage = remember { mutableStateOf("") }
    val templateDialogMode = remember { mutableStateOf("create") }
    val templateNameInput = remember { mutableStateOf("") }
    val showTemplateNameDialog = remember { mutableStateOf(false) }
    val showRoutineGenerator = remember { mutableStateOf(false) }
    val generatorMessage = remember { mutableStateOf("") }
    val pdfExportMessage = remember { mutableStateOf("") }
    // Seconds per rest, shared by the rest timer item on both tabs and by the assigned routine
    // items.
    val restDuration = remember { mutableStateOf(60) }
    // Never counted down directly; the countdown effect recomputes it from restEndTimeMillis on
    // each pass.
    val restSecondsRemaining = remember { mutableStateOf(0) }
    // 0 means no timer is running.
    val restEndTimeMillis = remember { mutableStateOf(0L) }
    // Every assignment for the user, filled by loadAssignedRoutinesForUser; the trainer tab
    // filters it down to what it shows.
    val assignedRoutinesData = remember { mutableStateOf<List<Map<String, Any?>>>(emptyList()) }
    // A single assignment, filled by loadAssignedRoutine and handed to the assigned routine items.
    val assignedRoutineData = remember { mutableStateOf<Map<String, Any?>?>(null) }
    val assignedRoutineMessage = remember { mutableStateOf("") }
    val assignedRoutineExpandedState = remember { mutableStateMapOf<String, Boolean>() }
    val assignedWorkoutStartedState = remember { mutableStateMapOf<String, Boolean>() }
    val assignedWorkoutMessages = remember { mutableStateMapOf<String, String>() }
    val assignedWorkoutInputs = remember { mutableStateMapOf<String, List<Map<String, String>>>() }
    val clientFormChecks = remember { mutableStateOf<List<FormCheckRequest>>(emptyList()) }
    val showWorkoutCelebration = remember { mutableStateOf(false) }

    val persist = PersistTemplatesAction(
        onRoutineChanged, currentUserId, routineTemplates, routine, context, activeTemplateId,
        scheduleWeekdays, scheduleEnabled, scheduleStartDate, scheduleMonths
    )
    // Binds every piece of screen state, so the generator and the name dialog's save button only
    // pass the template.
    val activate = { template: RoutineTemplate ->
        activateTemplate(
            routine, scheduleWeekdays, currentUserId, onRoutineChanged, routineTemplates, context, activeTemplateId,
            scheduleEnabled, scheduleStartDate, scheduleMonths, scheduleMessage, scheduleSaved, scheduleEditorOpen, template
        )
    }
    // Evaluated when the finish button is tapped, so it reads the active template's name at that
    // moment. It falls back to the default name when no template has the active id.
    val routineName = { routineTemplates.firstOrNull { it.id == activeTemplateId.value }?.name ?: if (showSpanish) "Mi rutina" else "My routine" }

    // The stored templates and the active one are read for each user. With none stored, the current
    // routine and its stored schedule become the first template. The routine itself is left as it is.
    LaunchedEffect(currentUserId) {
        // Without a user, or with nothing stored, the list gets one default template built from
        // the current routine. A signed-out user therefore always has exactly one template, and it
        // is never written to storage.
        val stored = currentUserId?.let { RoutineTemplateStorage.loadAll(context, it) }.orEmpty().ifEmpty {
            listOf(
                RoutineTemplate(
                    name = if (showSpanish) "Mi rutina" else "My routine",
                    exercises = routine.toMutableList(),
                    schedule = currentUserId?.let { RoutineScheduleStorage.load(context, it) } ?: RoutineSchedule()
                )
            )
        }
        // The list is replaced as a whole, so templates from a previous user do not stay after the
        // user id changes.
        routineTemplates.clear()
        routineTemplates.addAll(stored)
        val storedActiveId = currentUserId?.let { RoutineTemplateStorage.loadActiveId(context, it) }
        // stored is never empty because of the ifEmpty above, so first() cannot throw. A saved id
        // that matches no template falls back to the first one.
        val active = stored.firstOrNull { it.id == storedActiveId } ?: stored.first()
        activeTemplateId.value = active.id
        // This must run before the save below. persistTemplates copies the schedule from the
        // fields, so loading the fields afterwards would let their old values overwrite the stored
        // schedule.
        showSchedule(active.schedule, scheduleEnabled, scheduleStartDate, scheduleWeekdays, scheduleMonths, scheduleSaved, scheduleEditorOpen)
        // Exercises added from the Exercises tab went to the routine only; the active template takes them.
        persistTemplates(currentUserId, routineTemplates, routine, context, activeTemplateId, scheduleWeekdays, scheduleEnabled, scheduleStartDate, scheduleMonths)
    }

    // Drives the rest countdown: while the end time lies ahead the seconds left are recomputed; a new
    // end time (start, +15 s, skip) restarts it.
    LaunchedEffect(restEndTimeMillis.value) {
        do {
            // millisLeft is declared in the loop body, and Kotlin's do-while condition can still
            // read it.
            val millisLeft = restEndTimeMillis.value - System.currentTimeMillis()
            // Rounds up to whole seconds: 1001 ms left shows 2, 1000 shows 1, 1 shows 1. Once the
            // end time has passed, the value is negative and is clamped to 0. With the end time at
            // 0 the loop runs only once and shows 0.
            restSecondsRemaining.value = ((millisLeft + 999) / 1000).coerceAtLeast(0).toInt()
            // Polling every 200 ms keeps the shown second at most a fifth of a second late. A new
            // key cancels this delay and restarts the effect.
            delay(200)
        } while (millisLeft > 0)
    }

    // The trainer's routines are loaded each time their tab opens; the form checks stay live.
    LaunchedEffect(currentUserId, selectedRoutineTab.value) {
        // Runs again on every switch to the trainer tab, so the list is fetched anew each time
        // that tab opens.
        if (currentUserId != null && selectedRoutineTab.value == "trainer") {
            refreshAssignedRoutines(currentUserId, assignedRoutineData, assignedRoutineMessage, assignedRoutinesData)
        }
    }
    DisposableEffect(currentUserId) {
        // Without a user no listener starts. With a user, one listener runs per user id, and the
        // object wrapping it is what the effect disposes of when the id changes or the screen
        // leaves.
        if (currentUserId == null) EmptyDisposable() else ListenerDisposable(
            FormCheckMediaManager.listenForClient(currentUserId, { clientFormChecks.value = it }) { assignedRoutineMessage.value = it }
        )
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { RoutineTabButtonsItem(selectedRoutineTab, showSpanish).invoke(this) }
        if (selectedRoutineTab.value == "trainer") {
            // Today's routines from the trainer, or else the next one still to do; Progress has the rest.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            // This is an exact string match, so an entry with a missing or non-string date is
            // never counted as today's.
            val todayTrainerRoutines = assignedRoutinesData.value.filter { it["scheduledDate"] == today }
            // The fallback is the earliest uncompleted entry dated strictly after today. A missing
            // date turns into "", which is never greater than today, so the `as String` below only
            // ever meets string dates. Uncompleted entries from past days are not shown here.
            val shownTrainerRoutines = todayTrainerRoutines.ifEmpty {
                listOfNotNull(
                    assignedRoutinesData.value
                        .filter { it["status"] != "completed" && (it["scheduledDate"] as? String).orEmpty() > today }
                        .minByOrNull { it["scheduledDate"] as String }
                )
            }
            // The header gets only today's entries, not the fallback.
            item { TrainerRoutinesHeader(showSpanish, todayTrainerRoutines)(this) }
            if (assignedRoutineMessage.value.isNotBlank()) item { with(AssignedRoutineMessageText(assignedRoutineMessage)) { Content() } }
            if (shownTrainerRoutines.isEmpty()) item { EmptyRoutineItem(showSpanish) }
            // An entry without a string assignmentId is keyed by its position. LazyColumn keys
            // must be unique within the list.
            items(shownTrainerRoutines.size, key = { shownTrainerRoutines[it]["assignmentId"] as? String ?: "routine-$it" }) { index ->
                val assignedRoutine = shownTrainerRoutines[index]
                AssignedRoutineItem(
                    assignedRoutine, index, assignedRoutineExpandedState, assignedWorkoutStartedState, assignedWorkoutMessages,
                    (assignedRoutine["exercises"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>(), showSpanish, assignedWorkoutInputs,
                    currentUserId, clientFormChecks, restDuration, restSecondsRemaining, restEndTimeMillis, showWorkoutCelebration,
                    assignedRoutineData, assignedRoutineMessage, assignedRoutinesData
                )(this)
            }
            // Both tabs read and write the same timer states, so a countdown started on one tab
            // continues on the other.
            item { RestTimerItem(showSpanish, restSecondsRemaining, restDuration, restEndTimeMillis).invoke(this) }
        } else {
            item { with(MyRoutineGeneratorItem(showSpanish, showRoutineGenerator, generatorMessage)) { invoke() } }
            item { with(MyRoutineSetupItem(routineTemplates, showSpanish, routine, onGoExercises, activeTemplateId, scheduleEnabled)) { invoke() } }
            item {
                MyRoutineTemplateManagerItem(
                    routineTemplates, showSpanish, currentUserId, activeTemplateId, routine, scheduleEnabled, scheduleStartDate,
                    scheduleWeekdays, scheduleMonths, context, scheduleSaved, scheduleEditorOpen, onRoutineChanged, scheduleMessage,
                    templateDialogMode, templateNameInput, showTemplateNameDialog
                )(this)
            }
            item {
                with(
                    MyRoutineScheduleItem(
                        routineTemplates, showSpanish, scheduleWeekdays, scheduleEnabled, scheduleSaved, scheduleEditorOpen,
                        currentUserId, context, scheduleStartDate, scheduleMonths, activeTemplateId, routine, scheduleMessage
                    )
                ) { invoke() }
            }
            item { MyRoutineSectionHeaderItem(showSpanish, routineTemplates, routine, activeTemplateId)(this) }
            // With no exercises there is no finish button, so a workout can only be finished from
            // a non-empty routine.
            if (routine.isEmpty()) {
                item { EmptyRoutineItem(showSpanish) }
            } else {
                items(
                    routine.size,
                    key = routineItemsKey(routine) { "${it.exercise.category}/${it.exercise.name}" },
                    contentType = routineItemsContentType(routine, routineItemsNullContentType)
                ) { index ->
                    val routineExercise = routine[index]
                    // Each change puts a new copy in the routine instead of writing into the old
                    // one, so a workout already recorded from it stays as it was.
                    RoutineExerciseCard(
                        routineExercise = routineExercise,
                        showSpanish = showSpanish,
                        weightUnit = weightUnit,
                        onToggleExpanded = { routine[index] = routineExercise.copy(expanded = !routineExercise.expanded) },
                        onRemove = RemoveRoutineExerciseAction(
                            routine, routineExercise, onRoutineChanged, currentUserId, routineTemplates, context, activeTemplateId,
                            scheduleWeekdays, scheduleEnabled, scheduleStartDate, scheduleMonths
                        ),
                        onSetsChange = { sets ->
                            routine[index] = routineExercise.copy(sets = sets)
                            persist()
                        }
                    )
                }
                item {
                    Button(
                        onClick = { onWorkoutFinished(routineName()) },
                        modifier = Modifier.fillMaxWidth().height(54.dp),
                        shape = RoundedCornerShape(18.dp)
                    ) {
                        SaveWorkoutLabel(showSpanish)(this)
                    }
                }
            }
            item { RestTimerItem(showSpanish, restSecondsRemaining, restDuration, restEndTimeMillis).invoke(this) }
            // Adds its entries straight to the list scope rather than inside an item block.
            pdfExportItem(routineTemplates, activeTemplateId, showSpanish, context, routine, weightUnit, pdfExportMessage)
        }
    }

    // The same dialog creates and renames. Only the mode "rename" gets the rename title; any other
    // mode is titled as a new routine.
    if (showTemplateNameDialog.value) {
        AlertDialog(
            onDismissRequest = { showTemplateNameDialog.value = false },
            confirmButton = {
                SaveRoutineButton(
                    routineTemplates, activeTemplateId, currentUserId, templateNameInput, templateDialogMode,
                    showTemplateNameDialog, context, showSpanish, persist, activate
                )
            },
            dismissButton = { CancelTemplateNameButton(showTemplateNameDialog, showSpanish) },
            title = {
                Text(
                    if (templateDialogMode.value == "rename") {
                        if (showSpanish) "Renombrar rutina" else "Rename routine"
                    } else {
                        if (showSpanish) "Nueva rutina" else "New routine"
                    }
                )
            },
            text = {
                OutlinedTextField(
                    value = templateNameInput.value,
                    onValueChange = { templateNameInput.value = it },
                    label = { Text(if (showSpanish) "Nombre" else "Name") },
                    singleLine = true
                )
            }
        )
    }

    if (showRoutineGenerator.value) {
        // Because this remember sits inside the condition, it leaves composition when the dialog
        // closes. The profile is read again on each opening.
        val profile = remember(currentUserId) { currentUserId?.let { UserProfileStorage.loadProfile(context, it) } }
        RoutineGeneratorDialog(
            // The profile's goal names differ from the generator's for two goals.
            initialGoal = when (val goal = profile?.fitnessGoal.orEmpty()) {
                "Get stronger" -> "Strength"
                "Improve health" -> "General fitness"
                else -> goal
            },
            initialLevel = profile?.experienceLevel.orEmpty(),
            initialAge = profile?.age.orEmpty(),
            showSpanish = showSpanish,
            onDismiss = { showRoutineGenerator.value = false },
            onGenerate = { input ->
                val generated = PersonalRoutineGenerator.generate(input, showSpanish)
                val template = RoutineTemplate(name = generated.name, exercises = generated.exercises.toMutableList(), schedule = generated.schedule)
                routineTemplates.add(template)
                activate(template)
                // The suggested days still pass the calendar checks before they are added.
                scheduleSaved.value = false
                scheduleEditorOpen.value = true
                generatorMessage.value = generated.guidance
                showRoutineGenerator.value = false
            }
        )
    }
}

/**
 * Makes a template the one being edited: the routine being left is saved into its own template
 * first, then the routine and the schedule fields take the chosen template's values.
 */
internal fun activateTemplate(
    routine: MutableList<RoutineExercise>,
    scheduleWeekdays: SnapshotStateList<Int>,
    currentUserId: String?,
    onRoutineChanged: () -> Unit,
    routineTemplates: SnapshotStateList<RoutineTemplate>,
    context: Context,
    activeTemplateId: MutableState<String>,
    scheduleEnabled: MutableState<Boolean>,
    scheduleStartDate: MutableState<String>,
    scheduleMonths: MutableState<String>,
    scheduleMessage: MutableState<String>,
    scheduleSaved: MutableState<Boolean>,
    scheduleEditorOpen: MutableState<Boolean>,
    template: RoutineTemplate
) {
    // The routine being left is written into its own template before anything changes. Without
    // this step, its unsaved edits would be lost when the routine is refilled below.
    persistTemplates(currentUserId, routineTemplates, routine, context, activeTemplateId, scheduleWeekdays, scheduleEnabled, scheduleStartDate, scheduleMonths)
    // Read again after the save, which may have just replaced this very template.
    val chosen = routineTemplates.firstOrNull { it.id == template.id } ?: template
    // If the chosen template is not in the list, the object that was passed in becomes active.
    activeTemplateId.value = chosen.id
    // The active id is stored only for a signed-in user; otherwise it lives only in memory.
    currentUserId?.let { RoutineTemplateStorage.saveActiveId(context, it, chosen.id) }
    // The list is cleared and refilled in place, so the caller, which holds the same list, sees
    // the new exercises.
    routine.clear()
    routine.addAll(chosen.exercises)
    // The schedule fields switch to the chosen template's schedule; the editor closes, and an
    // enabled schedule counts as saved.
    showSchedule(chosen.schedule, scheduleEnabled, scheduleStartDate, scheduleWeekdays, scheduleMonths, scheduleSaved, scheduleEditorOpen)
    scheduleMessage.value = ""
    // Called last, once the routine, the id and the schedule fields all reflect the new template.
    onRoutineChanged()
}

/**
 * Puts the routine and the schedule fields into the active template of the list, then stores the
 * list for a signed-in user.
 */
internal fun persistTemplates(
    currentUserId: String?,
    routineTemplates: SnapshotStateList<RoutineTemplate>,
    routine: List<RoutineExercise>,
    context: Context,
    activeTemplateId: MutableState<String>,
    scheduleWeekdays: SnapshotStateList<Int>,
    scheduleEnabled: MutableState<Boolean>,
    scheduleStartDate: MutableState<String>,
    scheduleMonths: MutableState<String>
) {
    // Before templates load, the id is "", and an unknown id also gives -1. In both cases no
    // template changes, and the list is still stored.
    val index = routineTemplates.indexOfFirst { it.id == activeTemplateId.value }
    if (index >= 0) {
        // The entry is replaced by a copy so the snapshot list registers the change. toMutableList
        // gives the template its own list, so later edits to the routine do not reach it until the
        // next save.
        routineTemplates[index] = routineTemplates[index].copy(
            exercises = routine.toMutableList(),
            schedule = currentSchedule(scheduleWeekdays, scheduleEnabled, scheduleStartDate, scheduleMonths)
        )
    }
    // The whole list is written on every call; without a user nothing is stored.
    currentUserId?.let { RoutineTemplateStorage.saveAll(context, it, routineTemplates) }
}

/**
 * The schedule as the fields show it; months outside 1 to 24 are clamped and unreadable months
 * fall back to the default of three.
 */
internal fun currentSchedule(
    weekdays: List<Int>,
    enabled: MutableState<Boolean>,
    startDate: MutableState<String>,
    months: MutableState<String>
): RoutineSchedule = RoutineSchedule(enabled.value, startDate.value, weekdays.sorted(), months.value.toIntOrNull()?.coerceIn(1, 24) ?: 3)

/**
 * Sends the active template's schedule to the user's calendar in the cloud, where trainers'
 * conflict checks read it.
 */
internal fun syncActiveScheduleToCloud(userId: String, routineTemplates: List<RoutineTemplate>, activeTemplateId: MutableState<String>) {
    // With no active template this returns quietly and sends nothing.
    val template = routineTemplates.firstOrNull { it.id == activeTemplateId.value } ?: return
    // The template's stored schedule is sent, not the fields. Unsaved field edits only reach the
    // cloud after persistTemplates has run.
    FirestoreManager.savePersonalRoutineSchedule(userId, template.id, template.name, template.schedule)
}

/**
 * Reloads the trainer's routines for the user: the latest one still to do and the whole list. A
 * failed load puts its error in the message.
 */
internal fun refreshAssignedRoutines(
    userId: String,
    routine: MutableState<in Map<String, Any>?>,
    message: MutableState<String>,
    routines: MutableState<in List<Map<String, Any>>>
) {
    // The two requests are independent, and either failure writes its error to the same message.
    // The `in` types let the screen pass states declared with Any? values.
    FirestoreManager.loadAssignedRoutine(userId, { routine.value = it }) { message.value = it }
    FirestoreManager.loadAssignedRoutinesForUser(userId, {
        routines.value = it
        // A successful list load clears the message. Depending on which reply arrives last, this
        // can also clear an error from the single-routine load.
        message.value = ""
    }) { message.value = it }
}

/**
 * Builds the clash warning in the chosen language. It names the clashing date and the other
 * routine, then asks for other days or another start date.
 */
internal fun routineConflictMessage(conflict: ScheduleConflict, showSpanish: Boolean): String {
    // Any source other than "personal" is a routine from the trainer.
    val source = if (conflict.source == "personal") {
        if (showSpanish) "rutina personal" else "personal routine"
    } else {
        if (showSpanish) "rutina del entrenador" else "trainer routine"
    }
    return if (showSpanish) {
        "⚠ Conflicto el ${conflict.date}: “${conflict.routineName}” ($source) ya está programada. Cambia los días o la fecha inicial."
    } else {
        "⚠ Conflict on ${conflict.date}: “${conflict.routineName}” ($source) is already scheduled. Change the days or start date."
    }
}

/**
 * Loads a stored schedule into the editable fields; currentSchedule reads those fields back into a
 * schedule.
 */
private fun showSchedule(
    schedule: RoutineSchedule,
    enabled: MutableState<Boolean>,
    startDate: MutableState<String>,
    weekdays: SnapshotStateList<Int>,
    months: MutableState<String>,
    saved: MutableState<Boolean>,
    editorOpen: MutableState<Boolean>
) {
    enabled.value = schedule.enabled
    // A schedule without a start date offers today.
    startDate.value = schedule.startDate.ifBlank { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) }
    weekdays.clear()
    // The weekday list is refilled in place because the schedule item and currentSchedule read
    // this same list.
    weekdays.addAll(schedule.weekdays)
    // Months go back to text for the field, such as 3 becoming "3".
    months.value = schedule.durationMonths.toString()
    // An enabled stored schedule counts as saved; a disabled one starts out unsaved.
    saved.value = schedule.enabled
    editorOpen.value = false
}

/*
 * Drives MyRoutineScreen inside MainActivity through Compose semantics, with one test per feature:
 * templates, exercise and set editing, guided setup, the generator, calendar schedules and their
 * conflicts, the rest timer and PDF export. Each UI test gets a user id from registerAccount,
 * builds a snapshot routine list and renders it with showScreen. Its onRoutineChanged writes to
 * RoutineStorage and CloudBackupManager, so assertions can read device storage and Firestore
 * afterwards. The helpers node, tap and type scroll the one scrollable container to the target
 * text, act on it and wait for idle. The later tests call ScheduleConflictDetector,
 * PersonalRoutineGenerator and RoutinePdfExporter directly, with fixed dates and inputs.
 */
package com.jalvorio.app

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvorio.app.models.CloudBackupManager
import com.jalvorio.app.models.ExerciseData
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.PersonalRoutineGenerator
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineGeneratorInput
import com.jalvorio.app.models.RoutinePdfExporter
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.RoutineScheduleStorage
import com.jalvorio.app.models.RoutineStorage
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage
import com.jalvorio.app.models.ScheduleConflict
import com.jalvorio.app.models.ScheduleConflictDetector
import com.jalvorio.app.models.UserProfile
import com.jalvorio.app.models.UserProfileStorage
import com.jalvorio.app.models.WorkoutSet
import com.jalvorio.app.screens.MyRoutineScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Registering ShadowPdfDocument lets the PDF test inspect the text drawn during an export through
 * ShadowPdfDocument.drawnText.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class MyRoutineScreenTest {
    /**
     * The rule starts a fresh MainActivity for each test, and rule.activity is the Context used
     * for every storage read.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Locale.US keeps the digits and the yyyy-MM-dd form fixed, which is the form the stored start
     * dates and conflict messages are compared against.
     */
    private fun iso(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    /**
     * This is computed once per test instance and serves as the expected default start date and as
     * the clashing date in the order test.
     */
    private val today = iso(Date())
    /**
     * first throws if ExerciseData has no exercise named exactly "Push Up"; the routine gets one
     * set with the given reps and default values elsewhere.
     */
    private fun pushUp(reps: String = "10") = RoutineExercise(ExerciseData.exercises.first { it.name == "Push Up" }, mutableStateListOf(WorkoutSet(reps = reps)))

    /** MyRoutineScreen with the arguments FitnessAppContent passes on tab 3. */
    private fun showScreen(uid: String, routine: SnapshotStateList<RoutineExercise>, onGoExercises: () -> Unit = {}) {
        // The activity is captured outside the composable so the save callback writes to the same
        // storage the assertions read.
        val context = rule.activity
        rule.show {
            MyRoutineScreen(
                routine = routine,
                currentUserId = uid,
                showSpanish = false,
                weightUnit = "LB",
                onRoutineChanged = {
                    RoutineStorage.saveRoutine(context, uid, routine)
                    CloudBackupManager.saveRoutine(uid, routine)
                },
                onWorkoutFinished = {},
                onGoExercises = onGoExercises
            )
        }
    }

    /** The stand-ins keep the session for the whole run, and the sign-in tests start signed out. */
    @After
    fun signOut() = FirebaseAuthManager.logout()

    @Before
    fun forgetFileProviderRoots() {
        // FileProvider caches its roots for the process, but Robolectric gives each test a new cache folder.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    /**
     * onNode requires exactly one node with a scroll-to-node action, so this helper fails if the
     * screen holds zero or several scrollable lists. onNodeWithText then needs exactly one node
     * whose whole text equals the argument.
     */
    private fun node(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    /**
     * Waiting for idle lets recomposition and any saves started by the click finish before the
     * next lookup or storage read.
     */
    private fun tap(text: String) {
        node(text).performClick()
        rule.waitForIdle()
    }

    /**
     * hasText also matches a text field's label, so this finds editable fields by label. The index
     * picks among fields with the same label, for example index 1 is the second set's field.
     */
    private fun field(label: String, index: Int = 0) = rule.onAllNodes(hasSetTextAction() and hasText(label))[index]

    /**
     * performTextReplacement replaces the whole content, so typing "" empties a field and "30"
     * overwrites any previous value.
     */
    private fun type(label: String, value: String, index: Int = 0) {
        field(label, index).performTextReplacement(value)
        rule.waitForIdle()
    }

    /**
     * The schedule section is scrolled into view first, and then the single toggleable node is
     * clicked; onNode fails if more than one switch or checkbox is present at that point.
     */
    private fun openScheduleEditor() {
        node("Repeat on calendar")
        rule.onNode(isToggleable()).performClick()
        rule.waitForIdle()
    }

    // --- One test per job, through the screen ---

    @Test
    fun templatesAreCreatedRenamedSelectedAndDeletedAndTheActiveOneReloads() {
        // The header shows the active template's name and its exercise count, so "My routine · 1"
        // is the default template holding the one push-up.
        val uid = rule.registerAccount("Templates").uid
        val routine = mutableStateListOf(pushUp())
        showScreen(uid, routine)
        node("✓ Editing: My routine · 1").assertExists()

        // Creating a template makes it active and empty, and the shared routine list is cleared to
        // match.
        tap("Create new routine")
        type("Name", "Legs")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        node("✓ Editing: Legs · 0").assertExists()
        assertEquals(0, routine.size)

        tap("Rename")
        type("Name", "Leg Day")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        // Renaming keeps the order of the stored list, and the active id points to the renamed
        // entry at index 1.
        val stored = RoutineTemplateStorage.loadAll(rule.activity, uid)
        assertEquals(listOf("My routine", "Leg Day"), stored.map { it.name })
        assertEquals(stored[1].id, RoutineTemplateStorage.loadActiveId(rule.activity, uid))

        // Rendering again reloads the active template from storage, which shows the rename and the
        // active choice were both persisted.
        showScreen(uid, routine)
        node("✓ Editing: Leg Day · 0").assertExists()
        // Switching templates loads that template's exercises into the shared routine list.
        tap("Edit My routine · 1")
        assertEquals("Push Up", routine.single().exercise.name)
        // Delete removes the active template and the other one becomes active. A second Delete
        // leaves the only remaining template in place, both on screen and in storage.
        tap("Delete")
        node("✓ Editing: Leg Day · 0").assertExists()
        rule.onNodeWithText("Edit My routine · 1").assertDoesNotExist()
        tap("Delete")
        node("✓ Editing: Leg Day · 0").assertExists()
        assertEquals(listOf("Leg Day"), RoutineTemplateStorage.loadAll(rule.activity, uid).map { it.name })
    }

    /**
     * Each edit goes through onRoutineChanged, so device storage and the active template's stored
     * copy both follow the screen.
     */
    @Test
    fun exercisesAndSetsAreEditedAndSaved() {
        val uid = rule.registerAccount("Editor").uid
        val routine = mutableStateListOf(pushUp())
        showScreen(uid, routine)

        // This only scrolls the set editor into view so the Reps field can be found.
        node("Add Set")
        type("Reps", "12")
        // Add Set appends an empty set, so its Weight field is the second one with that label.
        tap("Add Set")
        type("Weight (LB)", "25", index = 1)
        assertEquals(listOf(WorkoutSet(reps = "12"), WorkoutSet(weight = "25")), RoutineStorage.loadRoutine(rule.activity, uid).single().sets)
        // Only reps are compared here, because the template copy is checked for the same values as
        // the routine: "12" for the first set and empty for the second.
        assertEquals(listOf("12", ""), RoutineTemplateStorage.loadAll(rule.activity, uid).single().exercises.single().sets.map { it.reps })

        // Set numbers start at 1, so this removes the 12-rep set and leaves the weight-only set.
        rule.onNodeWithContentDescription("Remove set 1").performClick()
        rule.waitForIdle()
        assertEquals(listOf(WorkoutSet(weight = "25")), routine.single().sets)
        // Tapping the exercise name collapses its editor, which leaves no editable fields on
        // screen.
        tap("Push Up")
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(0)
        rule.onNodeWithContentDescription("Remove exercise").performClick()
        rule.waitForIdle()
        node("No exercises assigned yet.").assertExists()
        // Removing the last exercise saves an empty routine and shows the empty-state message.
        assertEquals(0, RoutineStorage.loadRoutine(rule.activity, uid).size)
    }

    @Test
    fun theGuidedSetupFollowsTheRoutineAndOpensExercises() {
        val uid = rule.registerAccount("Guided").uid
        val routine = mutableStateListOf<RoutineExercise>()
        var openedExercises = false
        showScreen(uid, routine) { openedExercises = true }
        // With an empty routine and no schedule editor open, both setup steps show the open-circle
        // mark.
        node("○ 1. Add exercises").assertExists()
        node("○ 2. Choose your calendar days").assertExists()

        // The snapshot list is changed on the UI thread, and the first step then reports the
        // exercise count.
        rule.runOnUiThread { routine.add(pushUp()) }
        node("✓ 1. 1 exercises added").assertExists()
        // Turning the schedule switch on is enough to tick step 2; no days are chosen or saved.
        openScheduleEditor()
        node("✓ 2. Choose your calendar days").assertExists()
        tap("Go to exercises")
        assertTrue(openedExercises)
    }

    @Test
    fun theGeneratorMakesTheActiveRoutineFromTheProfileAndTheDialog() {
        val uid = rule.registerAccount("Generator").uid
        // The stored profile supplies age, goal and level, and the dialog adds the Gym choice.
        UserProfileStorage.saveProfile(rule.activity, uid, UserProfile(age = "30", fitnessGoal = "Get stronger", experienceLevel = "Advanced"))
        val routine = mutableStateListOf<RoutineExercise>()
        showScreen(uid, routine)

        tap("Build a routine for me")
        // The Gym option may lie below the fold of the dialog, so it is scrolled to before
        // clicking.
        rule.onNodeWithText("Gym").performScrollTo().performClick()
        rule.onNodeWithText("Generate").performClick()
        rule.waitForIdle()

        // The generated plan replaces the routine with six exercises and opens the calendar
        // editor. It becomes the active stored template, and its first exercise gets four sets of
        // 5-8 reps.
        node("✓ Editing: Strength Plan · 6").assertExists()
        assertEquals("Barbell Back Squat", routine.first().exercise.name)
        assertEquals(List(4) { "5-8" }, routine.first().sets.map { it.reps })
        node("Start with a load that leaves 2–3 reps in reserve. Rest 60–90 seconds and stop if you feel pain.").assertExists()
        node("Add to calendar").assertExists()
        val active = RoutineTemplateStorage.loadAll(rule.activity, uid).single { it.id == RoutineTemplateStorage.loadActiveId(rule.activity, uid) }
        assertEquals("Strength Plan", active.name)
    }

    @Test
    fun aScheduleIsSavedOnTheDeviceAndInTheCloud() {
        val uid = rule.registerAccount("Schedule").uid
        showScreen(uid, mutableStateListOf(pushUp()))
        openScheduleEditor()
        tap("Mon")
        tap("Wed")
        // Thirty months is over the 1-24 range, and the stored value below shows it kept as 24.
        type("Months (1-24)", "30")
        tap("Add to calendar")

        node("✓ On your calendar").assertExists()
        // Mon and Wed are stored as Calendar.MONDAY (2) and Calendar.WEDNESDAY (4), and the start
        // date defaults to today.
        assertEquals(RoutineSchedule(true, today, listOf(2, 4), 24), RoutineScheduleStorage.load(rule.activity, uid))
        val templateId = RoutineTemplateStorage.loadAll(rule.activity, uid).single().id
        // The cloud copy is keyed by the template id under the user's personal_routine_schedules
        // collection, and result is read without waiting on the task.
        val cloud = FirebaseFirestore.getInstance().collection("users").document(uid)
            .collection("personal_routine_schedules").document(templateId).get().result
        assertEquals(true, cloud.getBoolean("enabled"))
        assertEquals("My routine", cloud.getString("routineName"))
        assertTrue((cloud.get("occurrenceDates") as List<*>).isNotEmpty())
    }

    @Test
    fun aDayTakenByATrainerRoutineIsRefused() {
        val client = rule.registerAccount("Client")
        // An assignment exactly seven days ahead falls on the same weekday as today, so choosing
        // that weekday puts it among the schedule's dates.
        val nextWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }
        FirestoreManager.assignRoutineToUser(client.email, "trainer-1", "Coach", "Client", iso(nextWeek.time), listOf(pushUp()))
        rule.waitForIdle()
        showScreen(client.uid, mutableStateListOf(pushUp()))

        openScheduleEditor()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the chip
        // labels; for example, Tuesday is 3, which gives "Tue".
        tap(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")[nextWeek.get(Calendar.DAY_OF_WEEK) - 1])
        tap("Add to calendar")
        node("⚠ Conflict on ${iso(nextWeek.time)}: “Client” (trainer routine) is already scheduled. Change the days or start date.")
            .assertExists()
        // A refused schedule is never stored, so loading still gives the default RoutineSchedule.
        assertEquals(RoutineSchedule(), RoutineScheduleStorage.load(rule.activity, client.uid))
    }

    private fun timerSeconds(): Int {
        // The matcher picks the one node whose text reads as minutes:seconds with a single minute
        // digit, such as "0:27".
        val time = SemanticsMatcher("rest time") { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d:\\d\\d").matches(it.text) } }
        val (minutes, seconds) = rule.onNode(time).fetchSemanticsNode().config[SemanticsProperties.Text].single().text.split(":")
        // For "1:05" this returns 1*60 + 5 = 65.
        return minutes.toInt() * 60 + seconds.toInt()
    }

    @Test
    fun theRestTimerCountsDownAndTakesExtraTimeAndSkip() {
        showScreen(rule.registerAccount("Timer").uid, mutableStateListOf(pushUp()))
        // The 30s preset sets the rest length, and the start value may already have ticked down by
        // a few seconds when it is read.
        tap("30s")
        tap("Start")
        val started = timerSeconds()
        assertTrue(started in 27..30)
        // 1.5 s of real time passes and the Compose clock is moved by 500 ms. The check only needs
        // the timer to have dropped below its start value while staying above zero.
        Thread.sleep(1500)
        rule.mainClock.advanceTimeBy(500)
        val later = timerSeconds()
        assertTrue(later in 1 until started)
        tap("+15s")
        // +15s adds fifteen seconds, and the range allows up to two seconds of ticking; for
        // example, 20 becomes 33 to 35.
        assertTrue(timerSeconds() in later + 13..later + 15)
        tap("Skip")
        assertEquals(0, timerSeconds())
    }

    @Test
    fun aFailedPdfExportShowsItsMessageUntilAnExportSucceeds() {
        val routine = mutableStateListOf<RoutineExercise>()
        showScreen(rule.registerAccount("Pdf").uid, routine)
        // Exporting an empty routine fails, and its message stays on screen.
        tap("Save, print or share PDF")
        node("The routine has no exercises.").assertExists()

        rule.runOnUiThread { routine.add(pushUp()) }
        // Once the routine has an exercise, a successful export clears the old message and starts
        // a share chooser.
        tap("Save, print or share PDF")
        rule.onNodeWithText("The routine has no exercises.").assertDoesNotExist()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream URI must come from the app's
        // FileProvider authority.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("com.jalvorio.app.fileprovider", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)
    }

    // --- The schedule checks' order ---

    @Test
    fun theScheduleChecksRunInOrderAndAnotherRoutineIsCheckedBeforeTheTrainersCalendar() {
        // The setup lets two checks collide. "Morning" is scheduled on today's weekday from today,
        // and a trainer assignment falls a week later. The active template is "evening", so
        // "Morning" counts as another routine.
        val client = rule.registerAccount("Order")
        val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val nextWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }.time
        FirestoreManager.assignRoutineToUser(client.email, "trainer-2", "Coach", "Order", iso(nextWeek), listOf(pushUp()))
        RoutineTemplateStorage.saveAll(
            rule.activity, client.uid,
            listOf(
                RoutineTemplate(name = "Morning", schedule = RoutineSchedule(true, today, listOf(weekday), 3)),
                RoutineTemplate(id = "evening", name = "Evening", exercises = mutableListOf(pushUp()))
            )
        )
        RoutineTemplateStorage.saveActiveId(rule.activity, client.uid, "evening")
        showScreen(client.uid, mutableStateListOf(pushUp()))
        openScheduleEditor()

        // The checks are met one at a time: no day, then a past start date, then an empty
        // duration, then the conflict.
        tap("Add to calendar")
        node("Choose at least one day.").assertExists()
        tap(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")[weekday - 1])
        type("Start date (yyyy-mm-dd)", "2000-01-01")
        tap("Add to calendar")
        node("The start date must be today or a future date.").assertExists()
        type("Start date (yyyy-mm-dd)", today)
        // Clearing the months field fails the 1 to 24 range check.
        type("Months (1-24)", "")
        tap("Add to calendar")
        node("Duration must be 1 to 24 months.").assertExists()
        type("Months (1-24)", "3")
        tap("Add to calendar")
        // Both Morning (today) and the trainer routine (next week) clash, and the personal routine
        // on the earlier date is the one reported.
        node("⚠ Conflict on $today: “Morning” (personal routine) is already scheduled. Change the days or start date.").assertExists()
    }

    // --- Schedule conflict detection ---

    @Test
    fun occurrencesCoverTheChosenWeekdaysUpToTheDayBeforeTheEnd() {
        // 2024-01-10 is a Wednesday; with one month the end is 2024-02-10, so the Wednesdays from
        // the start date through 2024-02-07 are returned.
        assertEquals(
            setOf("2024-01-10", "2024-01-17", "2024-01-24", "2024-01-31", "2024-02-07"),
            ScheduleConflictDetector.occurrenceDates("2024-01-10", listOf(Calendar.WEDNESDAY), 1)
        )
        // An impossible date such as 30 February yields no occurrences rather than a rolled-over
        // date.
        assertEquals(emptySet<String>(), ScheduleConflictDetector.occurrenceDates("2024-02-30", listOf(Calendar.WEDNESDAY), 1))
    }

    @Test
    fun theEarliestClashAcrossRoutinesIsReported() {
        // Late is listed first but clashes only on 03-11, while Early clashes on 03-06, so the
        // earliest shared date decides. The kind string is carried into the result unchanged.
        val conflict = ScheduleConflictDetector.firstConflict(
            setOf("2024-03-04", "2024-03-06", "2024-03-11"),
            listOf("Late" to setOf("2024-03-11"), "Early" to setOf("2024-03-06", "2024-03-11"), "Free" to setOf("2024-03-05")),
            "personal"
        )
        assertEquals(ScheduleConflict("Early", "2024-03-06", "personal"), conflict)
        // With no date shared between the candidates and the other routines, the result is null.
        assertEquals(null, ScheduleConflictDetector.firstConflict(setOf("2024-03-04"), listOf("Free" to setOf("2024-03-05")), "personal"))
    }

    // --- Generator and PDF ---

    @Test
    fun theGeneratorKeepsABeginnerOver60ToTwoSetsAndSaferExercises() {
        // With age 65 and the Beginner level, the plan keeps strength moves to two sets. The first
        // exercise is timed rather than counted in reps.
        val routine = PersonalRoutineGenerator.generate(RoutineGeneratorInput("Lose weight", "Beginner", 2, 30, "None", 65, null, false), false)
        assertEquals("Fat Loss Plan", routine.name)
        assertEquals(listOf("Walking", "Incline Push Up", "Bodyweight Squat", "Glute Bridge"), routine.exercises.map { it.exercise.name })
        assertEquals(listOf(WorkoutSet(durationMinutes = "15-20")), routine.exercises[0].sets)
        assertEquals(List(2) { WorkoutSet(reps = "8-12") }, routine.exercises[1].sets)
        // Days 2 and 5 are Calendar.MONDAY and Calendar.THURSDAY, and the schedule is enabled for
        // two months.
        assertEquals(RoutineSchedule(true, "", listOf(2, 5), 2), routine.schedule)
    }

    @Test
    fun theExportWritesAPdfNamedAfterTheRoutineWithMorePagesForALongRoutine() {
        // exportAndShare returns a Result, and getOrThrow rethrows any export failure so the test
        // fails there.
        fun export(exercises: List<RoutineExercise>) =
            RoutinePdfExporter.exportAndShare(rule.activity, "Leg Day #2!", exercises, showSpanish = false).getOrThrow()
        val file = export(listOf(pushUp()))
        assertEquals("shared_routines", file.parentFile!!.name)
        // The file name starts with the routine name lowercased, with its spaces and symbols
        // turned into underscores.
        assertTrue(file.name.startsWith("leg_day_2_") && file.name.endsWith(".pdf"))
        // The raw PDF's page-tree /Count gives the page total: one exercise fits on one page,
        // while ten exercises of four sets each need three pages.
        assertTrue(file.readText().contains("/Count 1 "))
        val longRoutine = ExerciseData.exercises.take(10).map { RoutineExercise(it, List(4) { WorkoutSet() }) }
        assertTrue(export(longRoutine).readText().contains("/Count 3 "))

        // drawnText is cleared so the check below sees only the text drawn by the next export.
        ShadowPdfDocument.drawnText.clear()
        export(PersonalRoutineGenerator.generate(RoutineGeneratorInput("Lose weight", "Beginner", 2, 30, "None", 65, null, false), false).exercises)
        // The generated Walking entry has only a duration, and it is printed as "15-20 min".
        assertTrue("15-20 min" in ShadowPdfDocument.drawnText)
    }
}

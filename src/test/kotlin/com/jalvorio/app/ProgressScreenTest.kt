/*
 * Checks ProgressScreen's month calendar and day details, and the status functions behind them.
 * The UI tests seed local workout history and routine templates, create trainer assignments
 * through FirestoreManager and may complete them. They then render the screen with showProgress
 * and read each day's StateDescription. The helpers day and key build noon Calendars some months
 * away and their yyyy-MM-dd keys, so seeded data and expected marks name the same dates. The last
 * two tests call matchingTrainerCompletion, trainerRoutineStatus, personalRoutineOccurrences,
 * matchingPersonalWorkout and progressDayStatuses directly on fixed March 2025 dates.
 */
package com.jalvorio.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage
import com.jalvorio.app.models.WorkoutHistoryStorage
import com.jalvorio.app.models.WorkoutSet
import com.jalvorio.app.screens.ProgressCalendarStatus
import com.jalvorio.app.screens.ProgressScreen
import com.jalvorio.app.screens.matchingPersonalWorkout
import com.jalvorio.app.screens.matchingTrainerCompletion
import com.jalvorio.app.screens.personalRoutineOccurrences
import com.jalvorio.app.screens.progressDayStatuses
import com.jalvorio.app.screens.trainerRoutineStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * One exercise with its default sets is enough for every trainer assignment here.
     */
    private val squat = listOf(RoutineExercise(Exercise("Squat", "Legs")))

    /** The stand-ins keep the session for the whole run, and the sign-in tests start signed out. */
    @After
    fun signOut() = FirebaseAuthManager.logout()

    /** Noon of a day of the month that lies `months` away from this one. */
    private fun day(months: Int, dayOfMonth: Int): Calendar = Calendar.getInstance().apply {
        // The month is moved before the day is set. From 31 January 2024, add gives 29 February,
        // and setting day 10 then gives 10 February in the intended month.
        add(Calendar.MONTH, months)
        set(Calendar.DAY_OF_MONTH, dayOfMonth)
        set(Calendar.HOUR_OF_DAY, 12)
    }

    /**
     * Locale.US and yyyy-MM-dd give the same key form that is stored as scheduledDate and used as
     * a schedule start date.
     */
    private fun key(day: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)

    /**
     * Formatting the first of the month gives an English title such as "March 2025", matching the
     * header shown when showSpanish is false.
     */
    private fun monthTitle(months: Int) = SimpleDateFormat("MMMM yyyy", Locale.US).format(day(months, 1).time)

    /** ProgressScreen with the arguments FitnessAppContent hands a client. */
    private fun showProgress(client: TestAccount, weightUnit: String = "kg") = rule.show {
        ProgressScreen(modifier = Modifier, currentUserId = client.uid, weightUnit = weightUnit, showSpanish = false)
    }

    /**
     * Only one scrollable node may exist, or onNode fails.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    /**
     * The day number alone can be ambiguous, so it is combined with the state description; the
     * assertion needs exactly one node to match both.
     */
    private fun assertDayMarked(dayOfMonth: Int, status: String) =
        rule.onNode(hasText("$dayOfMonth") and SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, status)).assertExists()

    private fun assign(trainer: TestAccount, client: TestAccount, date: String) {
        // Any error reported by the call is rethrown through error(), which fails the test at this
        // point.
        FirestoreManager.assignRoutineToUser(client.email, trainer.uid, "Coach Lee", "Ana", date, squat, onError = { error(it) })
        rule.waitForIdle()
    }

    /** Logs the client's session of that day the way the assigned-routine card sends it. */
    private fun complete(client: TestAccount, trainer: TestAccount, date: String) {
        // The assignment id is found by loading the client's assignments and picking the one on
        // the given date; first throws if none is scheduled then.
        var assignments = emptyList<Map<String, Any>>()
        FirestoreManager.loadAssignedRoutinesForUser(client.uid, { assignments = it })
        rule.waitForIdle()
        val assignmentId = assignments.first { it["scheduledDate"] == date }["assignmentId"] as String
        // The completion record carries one set of the single Squat exercise.
        FirestoreManager.saveCompletedTrainerWorkout(
            assignmentId, client.uid, trainer.uid, "Coach Lee", "Ana", date,
            mapOf("Squat" to listOf(mapOf("reps" to "5", "weight" to "100"))), onError = { error(it) }
        )
        rule.waitForIdle()
    }

    @Test
    fun calendarMarksWorkoutsPlannedAndTrainerSessionsMonthByMonthAndGoesBackToToday() {
        val client = rule.registerAccount("Ana")
        val trainer = rule.registerAccount("Coach Lee", role = "trainer")
        // A logged workout on the 10th of last month should show as "Workout done".
        WorkoutHistoryStorage.saveHistory(rule.activity, client.uid, listOf(CompletedWorkout(date = day(-1, 10).timeInMillis, title = "Morning run")))
        val planned = day(1, 10)
        // The schedule starts on the 10th of next month and repeats on that date's weekday for one
        // month, so the 10th is marked Planned.
        val schedule = RoutineSchedule(true, key(planned), listOf(planned.get(Calendar.DAY_OF_WEEK)), 1)
        RoutineTemplateStorage.saveAll(rule.activity, client.uid, listOf(RoutineTemplate(name = "Push Day", schedule = schedule)))
        // Last month's 11th and 12th have passed, so only the completed 12th shows as Completed
        // and the 11th shows as Missed. Next month's 11th is still Pending.
        assign(trainer, client, key(day(-1, 11)))
        assign(trainer, client, key(day(-1, 12)))
        assign(trainer, client, key(day(1, 11)))
        complete(client, trainer, key(day(-1, 12)))
        showProgress(client)

        rule.onNodeWithText(monthTitle(0)).assertExists()
        rule.onNodeWithContentDescription("Previous month").performClick()
        rule.onNodeWithText(monthTitle(-1)).assertExists()
        assertDayMarked(10, "Workout done")
        assertDayMarked(11, "Missed")
        assertDayMarked(12, "Completed")

        // Two clicks are needed because the calendar is on last month at this point.
        rule.onNodeWithContentDescription("Next month").performClick()
        rule.onNodeWithContentDescription("Next month").performClick()
        rule.onNodeWithText(monthTitle(1)).assertExists()
        assertDayMarked(10, "Planned")
        assertDayMarked(11, "Pending")

        rule.onNodeWithText("Go to today").performScrollTo().performClick()
        // The list is scrolled back to its first item so the month title is on screen again after
        // Go to today.
        rule.onNode(hasScrollToNodeAction()).performScrollToIndex(0)
        rule.onNodeWithText(monthTitle(0)).assertExists()
    }

    @Test
    fun pickedDayShowsItsWorkoutsWithSetsItsPlannedRoutinesAndTrainerSessions() {
        val client = rule.registerAccount("Ana")
        val trainer = rule.registerAccount("Coach Lee", role = "trainer")
        val today = Calendar.getInstance()
        val bench = RoutineExercise(Exercise("Bench Press", "Chest"), listOf(WorkoutSet(reps = "8", weight = "60")))
        // The Push Day workout has no explicit date and is expected under today's details, while
        // Old run sits in last month.
        WorkoutHistoryStorage.saveHistory(
            rule.activity, client.uid,
            listOf(CompletedWorkout(title = "Push Day", exercises = listOf(bench)), CompletedWorkout(id = 1, date = day(-1, 10).timeInMillis, title = "Old run"))
        )
        // Both templates use today's weekday from today for one month, so each one is planned for
        // today.
        val schedule = RoutineSchedule(true, key(today), listOf(today.get(Calendar.DAY_OF_WEEK)), 1)
        RoutineTemplateStorage.saveAll(
            rule.activity, client.uid,
            listOf(RoutineTemplate(name = "Push Day", exercises = mutableListOf(bench), schedule = schedule), RoutineTemplate(name = "Leg Day", schedule = schedule))
        )
        // The recurring assignment repeats weekly on today's weekday for one month under the given
        // series id, so one session falls today.
        FirestoreManager.assignRecurringRoutineToUser(
            client.email, trainer.uid, "Coach Lee", "Ana", "Leg Power", key(today), listOf(today.get(Calendar.DAY_OF_WEEK)), 1, squat, "series-1",
            onError = { error(it) }
        )
        rule.waitForIdle()
        // The lb unit shows up in the set line, "× 60 lb".
        showProgress(client, weightUnit = "lb")

        scrollTo("Old run")
        rule.onNodeWithText("Go to today").performScrollTo().performClick()
        scrollTo("Workouts on " + SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date()))
        rule.onNodeWithText("Old run").assertDoesNotExist()
        // Set lines stay hidden until the workout card is clicked.
        rule.onNodeWithText("Set 1: 8 reps × 60 lb").assertDoesNotExist()
        rule.onNode(hasText("Push Day") and hasClickAction()).performClick()
        rule.onNodeWithText("Set 1: 8 reps × 60 lb").assertExists()

        scrollTo("Your personal routines for this day")
        scrollTo("Leg Day")
        // Leg Day has no matching workout today and stays Planned; Push Day counts as Completed
        // because a workout of that name was logged today.
        rule.onNode(hasText("Planned") and hasAnySibling(hasText("Leg Day"))).assertExists()
        rule.onNode(hasText("Completed") and hasAnySibling(hasText("Push Day"))).assertExists()
        scrollTo("Trainer routines for this day")
        scrollTo("Leg Power")
        rule.onNode(hasText("Pending") and hasAnySibling(hasText("Leg Power"))).assertExists()
        rule.onNodeWithText("From Coach Lee").assertExists()
    }

    @Test
    fun aTrainerSessionIsCompletedOnlyWhenItsOwnAssignmentIsAndMissedOnceItsDayHasPassed() {
        val done = mapOf<String, Any?>("scheduledDate" to "2025-03-09", "trainerId" to "t1", "status" to "completed")
        val sameDay = mapOf<String, Any?>("scheduledDate" to "2025-03-09", "trainerId" to "t1", "status" to "assigned")
        val record = mapOf<String, Any?>("scheduledDate" to "2025-03-09", "trainerId" to "t1")
        val otherTrainersRecord = mapOf<String, Any?>("scheduledDate" to "2025-03-09", "trainerId" to "t2")

        // A record matches only with the same date and the same trainer, so t2's record is passed
        // over for t1's.
        assertEquals(record, matchingTrainerCompletion(done, listOf(otherTrainersRecord, record)))
        // The assignment's own status must be completed; a record for the same day and trainer
        // does not match an "assigned" one.
        assertNull(matchingTrainerCompletion(sameDay, listOf(record)))
        // A completed assignment with its record is Completed, even after its day.
        assertEquals(ProgressCalendarStatus.Completed, trainerRoutineStatus(done, record, "2025-03-10"))
        // Without a record, the session is TrainerPending on its own day and Missed from the next
        // day on.
        assertEquals(ProgressCalendarStatus.TrainerPending, trainerRoutineStatus(sameDay, null, "2025-03-09"))
        assertEquals(ProgressCalendarStatus.Missed, trainerRoutineStatus(sameDay, null, "2025-03-10"))
    }

    @Test
    fun plannedPersonalSessionIsDoneOnlyByAWorkoutOfItsNameThatDayAndADayShowsWhatIsStillToDo() {
        // Mondays from 2025-03-03: the 3rd, 10th and 17th are the first three sessions.
        val template = RoutineTemplate(name = "Push Day", schedule = RoutineSchedule(true, "2025-03-03", listOf(Calendar.MONDAY), 1))
        // A template without a schedule adds no occurrences, so the list holds only Push Day's
        // Mondays.
        val occurrences = personalRoutineOccurrences(listOf(template, RoutineTemplate(name = "Not scheduled")))
        // 10 h × 60 × 60 × 1000 = 36,000,000 ms puts each workout at 10:00 on an occurrence's day.
        val tenAm = 10 * 60 * 60 * 1000L
        val otherNameThatDay = CompletedWorkout(id = 1, date = occurrences[0].timestamp + tenAm, title = "Legs")
        val sameNameThatDay = CompletedWorkout(id = 2, date = occurrences[1].timestamp + tenAm, title = "Push Day")
        val workouts = listOf(otherNameThatDay, sameNameThatDay)

        // On 3 March only "Legs" was logged, which does not match by name; on 17 March nothing was
        // logged.
        assertNull(matchingPersonalWorkout(occurrences[0], workouts))
        assertEquals(sameNameThatDay, matchingPersonalWorkout(occurrences[1], workouts))
        assertNull(matchingPersonalWorkout(occurrences[2], workouts))
        val trainerSessions = listOf(mapOf<String, Any?>("scheduledDate" to "2025-03-17", "trainerId" to "t1"))
        // The last argument, 2025-03-01, comes before every session. In the result, 3 March is
        // still PersonalPending, 10 March is Completed, and the trainer session makes 17 March
        // TrainerPending.
        val statuses = progressDayStatuses(workouts, occurrences, trainerSessions, emptyList(), "2025-03-01")
        assertEquals(ProgressCalendarStatus.PersonalPending, statuses["2025-03-03"])
        assertEquals(ProgressCalendarStatus.Completed, statuses["2025-03-10"])
        assertEquals(ProgressCalendarStatus.TrainerPending, statuses["2025-03-17"])
        // The keys are exactly the five March Mondays of the one-month schedule; the "Legs"
        // workout on the 3rd adds no separate day.
        assertEquals(setOf("2025-03-03", "2025-03-10", "2025-03-17", "2025-03-24", "2025-03-31"), statuses.keys)
    }
}

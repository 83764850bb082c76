/*
 * Tests TrainerProgressScreen composed alone, for a trainer registered per test and holding the
 * clients it seeds. Sessions are assigned and completed through FirestoreManager, workout logs and
 * weight history through the local storage objects. Each test then picks a client on the screen to
 * check the calendar's day states across months, the sets of a picked day, submitted workouts or
 * weight check-ins. Dates are built relative to the run's day by dateIn, and the trainer is signed
 * out after each test.
 */
package com.jalvorio.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasStateDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWeightEntry
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TrainerProgressScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun signOut() = FirebaseAuthManager.logout()

    /**
     * Day of the month when the test runs, used both for seeded dates and for the calendar cell to
     * check.
     */
    private val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /** yyyy-MM-dd of the given day, monthDelta months from this one. */
    private fun dateIn(monthDelta: Int, day: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
        Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, monthDelta); set(Calendar.DAY_OF_MONTH, day) }.time
    )

    /** A signed-in trainer whose client list holds the given clients. */
    private fun trainerWith(vararg clients: Client): TestAccount {
        // Registering leaves this trainer signed in, and the clients are stored under its uid.
        val trainer = rule.registerAccount("Coach", role = "trainer")
        ClientStorage.saveClients(rule.activity, trainer.uid, clients.toList())
        return trainer
    }

    /**
     * Client "Ana" (a registered account) with sessions assigned today and on the 15th of next
     * month, and on the 10th and 12th of last month; she submitted the one on the 12th.
     */
    private fun trainerWithAssignedSessions(): TestAccount {
        // Ana is registered first so that the trainer registered in trainerWith is the one left
        // signed in; Bo gets no linked email and so no sessions.
        val ana = rule.registerAccount("Ana")
        val trainer = trainerWith(Client(id = 1, name = "Bo"), Client(id = 2, name = "Ana", assignedUserEmail = ana.email))
        val row = listOf(RoutineExercise(Exercise("Row", "Back"), listOf(WorkoutSet(reps = "12", weight = "40"))))
        // Each assignment is awaited before the next. dateIn moves months from the 1st, so on,
        // say, the 31st, one month back still lands in the previous month before day 10 or 12 is
        // set.
        listOf(dateIn(0, today), dateIn(1, 15), dateIn(-1, 10), dateIn(-1, 12)).forEach { date ->
            FirestoreManager.assignRoutineToUser(ana.email, trainer.uid, "Coach", "Ana", date, row, onError = { error(it) })
            rule.waitForIdle()
        }
        var assignmentId = ""
        // The assigned routines are looked up by trainer and client name; the one dated the 12th
        // of last month gives the assignment id to complete.
        FirestoreManager.loadAssignedRoutinesForClient(trainer.uid, "Ana", { routines ->
            assignmentId = routines.first { it["scheduledDate"] == dateIn(-1, 12) }["assignmentId"] as String
        })
        rule.waitForIdle()
        // Saving Ana's completed workout against that assignment makes the 12th her only submitted
        // session.
        FirestoreManager.saveCompletedTrainerWorkout(
            assignmentId, ana.uid, trainer.uid, "Coach", "Ana", dateIn(-1, 12),
            mapOf("Row" to listOf(mapOf("reps" to "12", "weight" to "40"))), onError = { error(it) }
        )
        rule.waitForIdle()
        return trainer
    }

    /** TrainerProgressScreen as FitnessAppContent composes it on tab 4 in trainer mode. */
    private fun showScreen(uid: String) {
        rule.show { TrainerProgressScreen(modifier = Modifier, showSpanish = false, currentUserId = uid) }
    }

    private fun scrollTo(text: String) {
        // Scrolls the lazy list, the node with a scroll-to-index action, until a node with exactly
        // this text is composed.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
    }

    private fun click(text: String) {
        scrollTo(text)
        // A name or day number can show in more than one node, so the click goes to the clickable
        // one.
        rule.onNode(hasText(text) and hasClickAction()).performClick()
        rule.waitForIdle()
    }

    private fun monthArrow(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.waitForIdle()
    }

    /**
     * Matches a calendar day cell by its number and state description, for example 12 with
     * "Completed".
     */
    private fun day(day: Int, status: String) = rule.onNode(hasText("$day") and hasStateDescription(status))

    private fun textsOf(matcher: SemanticsMatcher) =
        rule.onAllNodes(matcher).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }

    @Test
    fun pickedClientsCalendarMarksPendingMissedAndCompletedSessionsAcrossMonths() {
        val trainer = trainerWithAssignedSessions()
        showScreen(trainer.uid)
        // The month arrows appear only once a client is picked.
        rule.onNodeWithContentDescription("Previous month").assertDoesNotExist()

        click("Bo")
        // Bo has no sessions, so no day is pending.
        rule.onAllNodes(hasStateDescription("Pending")).assertCountEquals(0)

        click("Ana")
        // A session dated today is still pending.
        day(today, "Pending").assertExists()
        // Next month holds the session on the 15th; two steps back then reach last month.
        monthArrow("Next month")
        day(15, "Pending").assertExists()
        monthArrow("Previous month")
        monthArrow("Previous month")
        // Past and not submitted: missed; submitted: completed, though its date is past too.
        day(10, "Missed").assertExists()
        day(12, "Completed").assertExists()
        // Every session of last month is past, so none is pending.
        rule.onAllNodes(hasStateDescription("Pending")).assertCountEquals(0)
    }

    @Test
    fun pickedDayShowsEachExercisesSetsBestFirstOrTheEmptyDayCard() {
        val trainer = trainerWith(Client(id = 3, name = "Cy"))
        // Three Bench Press sets: set 1 8 reps at 60, set 2 5 at 70, set 3 6 at 70; no time is
        // given, and the calendar shows them on today.
        listOf("1" to ("60" to "8"), "2" to ("70" to "5"), "3" to ("70" to "6")).forEach { (set, weightAndReps) ->
            ClientWorkoutLogStorage.saveWorkoutLog(
                rule.activity, trainer.uid,
                ClientWorkoutLog(clientId = 3, exerciseName = "Bench Press", weight = weightAndReps.first, reps = weightAndReps.second, sets = set)
            )
        }
        showScreen(trainer.uid)
        click("Cy")

        day(today, "Workout done").assertExists()
        scrollTo("Bench Press")
        // Heaviest first; at equal weight, more reps first.
        assertEquals(
            listOf("Set 3: 6 reps × 70 · best set", "Set 2: 5 reps × 70", "Set 1: 8 reps × 60"),
            textsOf(hasText("reps ×", substring = true))
        )

        // Picks another day of this month, which has no logs: day 1, or day 2 when today is the
        // 1st.
        click(if (today == 1) "2" else "1")
        scrollTo("No workouts saved for this day.")
        rule.onNodeWithText("Bench Press").assertDoesNotExist()
    }

    @Test
    fun submittedWorkoutsShowTheirExercisesAndSets() {
        val trainer = trainerWithAssignedSessions()
        showScreen(trainer.uid)
        click("Ana")

        // The heading carries the submitted session's date, and Ana's completed Row set is listed
        // under it.
        scrollTo("Session of ${dateIn(-1, 12)}")
        rule.onNodeWithText("Client Submitted Workouts").assertExists()
        rule.onNodeWithText("Row").assertExists()
        rule.onNodeWithText("Set 1: 12 reps × 40").assertExists()
    }

    /**
     * Uses the default locale, as the check-in dates on screen are compared with it.
     */
    private fun checkInDate(millis: Long) = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(millis))

    @Test
    fun weightCheckInIsSavedWithTheClientAndHistoryListsNewestFirst() {
        val day = 24L * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        // Di starts at 180 and has two check-ins, 178 ten days ago and 176 three days ago, stored
        // oldest first.
        val trainer = trainerWith(
            Client(id = 4, name = "Di", weight = "180", weightHistory = listOf(ClientWeightEntry("178", now - 10 * day), ClientWeightEntry("176", now - 3 * day)))
        )
        showScreen(trainer.uid)
        click("Di")

        scrollTo("Starting weight")
        rule.onNodeWithText("180").assertExists()
        // 176 can show both as the latest weight and in the history, so only the first match is
        // checked.
        rule.onAllNodes(hasText("176")).onFirst().assertExists()
        rule.onNodeWithText("Last check-in: " + checkInDate(now - 3 * day)).assertExists()

        scrollTo("Add check-in")
        rule.onNode(hasSetTextAction() and hasText("New weight")).performTextInput("175")
        // The new check-in is stamped now, so the last check-in date becomes today's.
        click("Add check-in")

        rule.onNodeWithText("Last check-in: " + checkInDate(now)).assertExists()
        val stored = ClientStorage.loadClients(rule.activity, trainer.uid).single()
        // The stored history keeps oldest first, with the new entry appended.
        assertEquals(listOf("178", "176", "175"), stored.weightHistory.map { it.weight })
        scrollTo("178")
        // Matches only nodes whose whole text is one of the three history weights; the last three
        // matches must read newest first.
        val weights = SemanticsMatcher("a check-in weight") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString() in listOf("175", "176", "178")
        }
        assertEquals(listOf("175", "176", "178"), textsOf(weights).takeLast(3))
    }
}

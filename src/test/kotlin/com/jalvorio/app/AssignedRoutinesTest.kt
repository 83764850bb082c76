/*
 * Robolectric tests of trainer-assigned routines on the client side. Routines are assigned through
 * FirestoreManager, and MyRoutineScreen is then composed alone through rule.show and opened on its
 * "Trainer Routines" tab. The tests cover which assignment is shown, logging and sending started
 * routines, form check uploads with the trainer's reply, and the completion write itself. Small
 * helpers scroll the single scrollable container before each lookup, pick among duplicate nodes by
 * index and wait for idle after each action. Each test ends by logging out.
 */
package com.jalvorio.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet
import com.jalvorio.app.screens.MyRoutineScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

// Tall enough that two started routines and the rest timer are on screen together.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AssignedRoutinesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Today's date plus offset days as yyyy-MM-dd in Locale.US, the form used for scheduled dates.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }.time)
    /**
     * One exercise with one planned set of 8 reps at 60, which later tests expect back as the
     * recommended values.
     */
    private val squat = listOf(RoutineExercise(Exercise("Squat", "Legs"), listOf(WorkoutSet(reps = "8", weight = "60"))))

    @After
    fun signOut() = FirebaseAuthManager.logout()

    /** A trainer account and a client account; the client is the one signed in. */
    private fun trainerAndClient() = rule.registerAccount("Coach", role = "trainer") to rule.registerAccount("Ana")

    private fun assignToday(trainer: TestAccount, client: TestAccount) {
        // error(it) throws, so a failed assignment fails the test at once rather than leaving the
        // screen empty.
        FirestoreManager.assignRoutineToUser(client.email, trainer.uid, "Coach", "Ana", day(0), squat, onError = { error(it) })
        rule.waitForIdle()
    }

    /** MyRoutineScreen as FitnessAppContent composes it on tab 3, on its trainer tab. */
    private fun showTrainerTab(uid: String) {
        rule.show {
            MyRoutineScreen(
                routine = mutableStateListOf(), currentUserId = uid, showSpanish = false, weightUnit = "LB",
                onRoutineChanged = {}, onWorkoutFinished = {}, onGoExercises = {}
            )
        }
        openTrainerTab()
    }

    private fun openTrainerTab() {
        // The first node with this text is the one clicked, since the label can appear more than
        // once.
        rule.onAllNodesWithText("Trainer Routines")[0].performClick()
        rule.waitForIdle()
    }

    private fun node(text: String): SemanticsNodeInteraction {
        // Scrolls the screen's one scrollable container until the text is composed, then returns
        // that node.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    private fun tap(text: String, index: Int = 0) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        // The index chooses among nodes with the same text, such as the "Start workout" button of
        // each routine.
        rule.onAllNodesWithText(text)[index].performClick()
        rule.waitForIdle()
    }

    private fun type(label: String, value: String, index: Int = 0) {
        // Only editable fields with this label count, so index 1 is the second routine's field.
        rule.onAllNodes(hasSetTextAction() and hasText(label))[index].performTextReplacement(value)
        rule.waitForIdle()
    }

    @Test
    fun todaysRoutinesComeFirstElseTheNextOneWithTrainerDateExercisesAndPlannedSets() {
        val (trainer, client) = trainerAndClient()
        showTrainerTab(client.uid)
        // With nothing assigned, the tab shows its empty text and the hint about the next routine.
        node("No exercises assigned yet.").assertExists()
        node("Your next trainer-assigned routine. See Progress for the full schedule.").assertExists()

        // A weekly series starting tomorrow gives the tab an upcoming routine but none for today.
        FirestoreManager.assignRecurringRoutineToUser(
            client.email, trainer.uid, "Coach", "Ana", "Legs", day(1), (1..7).toList(), 1, squat, "series-${UUID.randomUUID()}",
            onError = { error(it) }
        )
        rule.waitForIdle()
        // The test leaves the trainer tab and opens it again before each check of a newly assigned
        // routine.
        tap("My Routine")
        openTrainerTab()
        node("Trainer: Coach • ${day(1)}").assertExists()
        // Only the next routine is shown, so its title appears once.
        rule.onAllNodesWithText("Legs").assertCountEquals(1)

        assignToday(trainer, client)
        tap("My Routine")
        openTrainerTab()
        node("Trainer-assigned routines for today.").assertExists()
        node("Trainer: Coach • ${day(0)}").assertExists()
        // Once a routine is due today, today's list replaces the upcoming one, and that routine's
        // "Legs" title is no longer shown.
        rule.onAllNodesWithText("Legs").assertCountEquals(0)
        tap("Routine")
        node("1 assigned sets").assertExists()
        node("8 reps • 60 recommended weight").assertExists()
    }

    private fun timerSeconds(): Int {
        // Matches a node whose text looks like m:ss; "0:58" becomes 0 × 60 + 58 = 58.
        val time = SemanticsMatcher("rest time") { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d:\\d\\d").matches(it.text) } }
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(time)
        val (minutes, seconds) = rule.onNode(time).fetchSemanticsNode().config[SemanticsProperties.Text].single().text.split(":")
        return minutes.toInt() * 60 + seconds.toInt()
    }

    @Test
    fun aStartedRoutineLogsItsSetsAndIsSentWithoutWipingAnotherStartedRoutine() {
        val (trainer, client) = trainerAndClient()
        // Two assignments for today give two started routines whose fields and buttons are chosen
        // by index.
        assignToday(trainer, client)
        assignToday(trainer, client)
        showTrainerTab(client.uid)

        tap("Start workout")
        type("Reps", "12")
        tap("Start workout")
        type("Reps", "6", index = 1)
        type("Weight", "70", index = 1)
        // The tick is the set's only unlabelled button.
        val tick = SemanticsMatcher("tick") { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null }
        // Ticking the second routine's set starts the rest timer. The 55 to 60 range allows for
        // time passing before the read.
        rule.onAllNodes(tick)[1].performClick()
        rule.waitForIdle()
        assertTrue(timerSeconds() in 55..60)

        // The second routine is sent first, and the first is sent after it, so sending one must
        // not clear the other's typed values.
        tap("Save Workout", index = 1)
        node("Workout completed and sent to trainer.").assertExists()
        node("Completed").assertExists()
        tap("Save Workout")

        var completed = listOf<Map<String, Any>>()
        FirestoreManager.loadCompletedTrainerWorkoutsForUser(client.uid, { completed = it })
        var assigned = listOf<Map<String, Any>>()
        FirestoreManager.loadAssignedRoutinesForUser(client.uid, { assigned = it })
        rule.waitForIdle()
        // Each workout holds its own routine's set, as typed, under the exercise's name.
        assertEquals(
            setOf(mapOf("Squat" to listOf(mapOf("reps" to "12", "weight" to "60"))), mapOf("Squat" to listOf(mapOf("reps" to "6", "weight" to "70", "completed" to "true")))),
            completed.map { it["completedExercises"] }.toSet()
        )
        assertEquals(listOf("completed", "completed"), assigned.map { it["status"] })
        rule.onAllNodesWithText("Workout completed and sent to trainer.").assertCountEquals(2)
    }

    private fun pick(uri: Uri) {
        // Answers the latest activity-for-result launch with RESULT_OK and the given uri, as a
        // picker would.
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
    }

    @Test
    fun aFormCheckIsPickedNotedUploadedAndShowsItsStatusAndTheTrainersReply() {
        // Registers the test provider under the media authority, so URIs there resolve a type. The
        // "none" authority below has no provider.
        Robolectric.setupContentProvider(TrainerHomeScreenTest.VideoProvider::class.java, "com.jalvorio.app.test.media")
        val (trainer, client) = trainerAndClient()
        assignToday(trainer, client)
        showTrainerTab(client.uid)
        tap("Routine")

        // A file whose type does not resolve is refused, and another can be picked.
        tap("Request form check (photo or video)")
        pick(Uri.parse("content://com.jalvorio.app.test.none/file"))
        type("Note for your trainer", "Is my depth ok?")
        tap("Send to trainer")
        node("Choose a photo or video.").assertExists()

        tap("Request form check (photo or video)")
        val video = Uri.parse("content://com.jalvorio.app.test.media/${UUID.randomUUID()}")
        // Bytes registered for the URI give the upload something to read.
        shadowOf(rule.activity.contentResolver).registerInputStream(video, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        pick(video)
        tap("Send to trainer")
        node("Form check sent; waiting for your trainer").assertExists()

        var inbox = listOf<FormCheckRequest>()
        FormCheckMediaManager.listenForTrainer(trainer.uid, { inbox = it })
        rule.waitForIdle()
        val request = inbox.single()
        // The request must carry the client, the routine's exercise, the media type and the note
        // typed before the first refused pick.
        assertEquals(listOf(client.uid, "Squat", "video", "Is my depth ok?"), listOf(request.clientUserId, request.exerciseName, request.mediaType, request.clientNote))
        // The reply is sent through FormCheckMediaManager, and the client's routine card must show
        // its status and text.
        FormCheckMediaManager.sendTrainerReply(request.id, trainer.uid, "Go a little deeper")
        rule.waitForIdle()
        node("Your trainer replied").assertExists()
        node("Trainer: Go a little deeper").assertExists()
    }

    @Test
    fun completionWritesBothDocumentsOrNeitherAndAMissingAssignmentFailsWithItsMessage() {
        val userId = "client-${UUID.randomUUID()}"
        val errors = mutableListOf<String>()
        val inputs = mapOf("Squat" to listOf(mapOf("reps" to "5")))
        // An empty assignment ID is refused with its own message.
        FirestoreManager.saveCompletedTrainerWorkout("", userId, "t", "Coach", "Ana", day(0), inputs, onError = { errors += it })
        // An ID with no document fails on the update, and Firestore's "No document to update" text
        // is passed on.
        FirestoreManager.saveCompletedTrainerWorkout("missing-$userId", userId, "t", "Coach", "Ana", day(0), inputs, onError = { errors += it })
        var completed: List<Map<String, Any>>? = null
        FirestoreManager.loadCompletedTrainerWorkoutsForUser(userId, { completed = it })
        rule.waitForIdle()

        assertEquals("Assignment ID is required", errors[0])
        assertTrue(errors[1], errors[1].contains("No document to update"))
        // No completed workout exists for the user afterwards, so a failed update also leaves the
        // workout unwritten.
        assertEquals(emptyList<Map<String, Any>>(), completed)
    }
}

/*
 * Tests TrainerHomeScreen composed alone inside MainActivity, with its tab callbacks recorded in
 * openedTab. Each test registers a fresh trainer, seeds clients, routines and workout logs through
 * the storage objects, and submits form-check videos through FormCheckMediaManager, whose picked
 * file is typed by VideoProvider and read from a stream registered on the content resolver. The
 * tests then check the overview counts, the latest activity, the request inbox with its replies
 * and status changes, and what FormCheckMediaManager's trainer and client listeners report.
 */
package com.jalvorio.app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.ClientRoutineStorage
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class TrainerHomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Tab number set by the last navigation callback called; 0 means none was called.
     */
    private var openedTab = 0

    /** Gives the picked file its type, as the gallery's provider does for FormCheckMediaManager.submit. */
    class VideoProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Only the MIME type is answered here; the file's bytes come from the stream registered in
         * submitFormCheck, and the other calls return nothing.
         */
        override fun getType(uri: Uri) = "video/mp4"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun provider() {
        // Runs before each test and registers the provider under the authority that
        // submitFormCheck's URIs use, so asking their type gives video/mp4.
        Robolectric.setupContentProvider(VideoProvider::class.java, "com.jalvorio.app.test.media")
    }

    /** The trainer home as FitnessAppContent composes it on tab 0 in trainer mode. */
    private fun showHome(trainerId: String) = rule.show {
        TrainerHomeScreen(
            showSpanish = false,
            currentUserId = trainerId,
            onOpenClients = { openedTab = 2 },
            onOpenSession = { openedTab = 3 },
            onOpenProgress = { openedTab = 4 }
        )
    }

    private fun scrollTo(text: String): SemanticsNodeInteraction {
        // Assumes a single scrollable container on screen; the node is then fetched by text, which
        // fails if more than one node shows it.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    private fun submitFormCheck(trainerId: String, clientUid: String, exercise: String, note: String) {
        // A random path per call keeps each submission's URI, and the stream registered for it,
        // apart from earlier ones.
        val uri = Uri.parse("content://com.jalvorio.app.test.media/${UUID.randomUUID()}")
        // Three bytes give the upload some content to read.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        // error() turns a failure report into an exception so the test stops at its cause; client
        // name, muscle group and date are fixed, so the cards differ only by exercise and note.
        FormCheckMediaManager.submit(
            rule.activity, uri, "assignment-1", trainerId, clientUid, "Ana", "Legs", exercise, "2026-01-05", note,
            onError = { error(it) }
        )
        rule.waitForIdle()
    }

    /**
     * Every snapshot the trainer listener delivers is appended, so last() is the newest view of
     * that trainer's requests.
     */
    private fun listen(trainerId: String): MutableList<List<FormCheckRequest>> {
        val updates = mutableListOf<List<FormCheckRequest>>()
        FormCheckMediaManager.listenForTrainer(trainerId, { updates += it })
        rule.waitForIdle()
        return updates
    }

    @Test
    fun overviewCountsClientsRoutinesTodaysWorkoutsNewFormChecksAndShowsTheLatestActivity() {
        val trainer = rule.registerAccount("Coach", role = "trainer")
        val context = rule.activity
        val (ana, ben, cy) = listOf(Client(1, "Ana"), Client(2, "Ben"), Client(3, "Cy"))
        ClientStorage.saveClients(context, trainer.uid, listOf(ana, ben, cy))
        val routine = mutableListOf(RoutineExercise(Exercise("Squat", "Legs"), listOf(WorkoutSet())))
        ClientRoutineStorage.saveClientRoutine(context, trainer.uid, ClientRoutine(ana.id, exercises = routine))
        val now = System.currentTimeMillis()
        // Ana logged two sets today (one workout), Ben one set yesterday, Cy the newest set today.
        ClientWorkoutLogStorage.saveWorkoutLog(context, trainer.uid, ClientWorkoutLog(10, ana.id, "Squat", "80", "5", "1", now - 2))
        ClientWorkoutLogStorage.saveWorkoutLog(context, trainer.uid, ClientWorkoutLog(11, ana.id, "Squat", "80", "5", "2", now - 1))
        ClientWorkoutLogStorage.saveWorkoutLog(context, trainer.uid, ClientWorkoutLog(12, ben.id, "Row", "50", "8", "1", now - 86_400_000))
        ClientWorkoutLogStorage.saveWorkoutLog(context, trainer.uid, ClientWorkoutLog(13, cy.id, "Bench Press", "", "10", "1", now))
        // One new form check, for the request count.
        submitFormCheck(trainer.uid, "client-uid", "Squat", "")

        showHome(trainer.uid)

        // The overview section's children are read in order as text; the last six are the three
        // label and value pairs.
        val overview = rule.onNodeWithText("Overview").onParent().onChildren().fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // Ana's two sets today count as one workout and Cy's set as the second, while Ben's, 24
        // hours old, is left out; only Ana has a saved routine.
        assertEquals(listOf("Active clients", "3", "Assigned routines", "1", "Workouts today", "2"), overview.takeLast(6))
        scrollTo("1 new photo/video request").assertExists()
        scrollTo("Cy").assertExists()
        // Cy's log, stamped now, is the newest, so it is the latest activity; its empty weight
        // shows as "-".
        rule.onNodeWithText("Bench Press • - lb × 10").assertExists()
        rule.onNodeWithText(formatTrainerHubShortDate(now)).assertExists()
    }

    @Test
    fun manageClientsSessionAndProgressShowTheirLabelsAndOpenTheirTabs() {
        // A fresh trainer has no saved sessions, which gives the empty message checked last.
        showHome(rule.registerAccount("Coach", role = "trainer").uid)

        // Each button's callback sets the tab number the assertion expects.
        scrollTo("Manage Clients").performClick()
        assertEquals(2, openedTab)
        scrollTo("Session").performClick()
        assertEquals(3, openedTab)
        scrollTo("Progress").performClick()
        assertEquals(4, openedTab)
        scrollTo("No saved sessions yet.").assertExists()
    }

    @Test
    fun inboxShowsEachRequestAndRepliesOrMarksReviewedUntilNoneIsNew() {
        val trainer = rule.registerAccount("Coach", role = "trainer")
        submitFormCheck(trainer.uid, "client-uid", "Squat", "Knees cave in?")
        submitFormCheck(trainer.uid, "client-uid", "Deadlift", "")
        showHome(trainer.uid)
        // Two submissions give the plural label; clicking it opens the inbox.
        scrollTo("2 new photo/video requests").performClick()

        rule.onNodeWithText("Deadlift • Legs • 2026-01-05").assertExists()
        rule.onNodeWithText("Squat • Legs • 2026-01-05").assertExists()
        rule.onNodeWithText("Note: Knees cave in?").assertExists()
        // The listener's first request is taken as the card whose "View video" button comes first;
        // opening it must start an activity whose data is that request's media URL.
        val mediaUrl = listen(trainer.uid).last().first().mediaUrl
        rule.onAllNodesWithText("View video")[0].performClick()
        assertEquals(mediaUrl, shadowOf(rule.activity).nextStartedActivity.dataString)

        // Once replied, the first request moves below the one still new.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Push your knees out")
        // The first text field and the first Send reply button belong to the same card, so the
        // reply goes to that request.
        rule.onAllNodesWithText("Send reply")[0].performClick()
        rule.waitForIdle()
        scrollTo("Replied").assertExists()
        rule.onNodeWithText("Your reply: Push your knees out").assertExists()
        // The lookup needs exactly one Mark reviewed button, so the replied card must no longer
        // offer one.
        scrollTo("Mark reviewed").performClick()
        rule.waitForIdle()
        scrollTo("Reviewed").assertExists()

        // The back control can be out of view in the inbox list, so it is scrolled to first.
        rule.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Back"))
        rule.onNodeWithContentDescription("Back").performClick()
        // After one reply and one status change, neither request is new.
        scrollTo("No new requests").assertExists()
    }

    @Test
    fun replyIsRequiredAndReplyingOrReviewingLeavesNoNewRequestWhileTheClientSeesTheReply() {
        val trainer = rule.registerAccount("Coach", role = "trainer")
        val client = rule.registerAccount("Ana")
        submitFormCheck(trainer.uid, client.uid, "Squat", "")
        submitFormCheck(trainer.uid, client.uid, "Deadlift", "")
        // squat and deadlift come from the latest snapshot, while newCount reads
        // trainerView.last() on each call and so follows later snapshots.
        val trainerView = listen(trainer.uid)
        val clientView = mutableListOf<List<FormCheckRequest>>()
        FormCheckMediaManager.listenForClient(client.uid, { clientView += it })
        val squat = trainerView.last().single { it.exerciseName == "Squat" }
        val deadlift = trainerView.last().single { it.exerciseName == "Deadlift" }
        fun newCount() = trainerView.last().count { it.status == "new" }

        var blankError = ""
        // A reply of only spaces is refused with this message and changes no status, so both
        // requests stay new.
        FormCheckMediaManager.sendTrainerReply(squat.id, trainer.uid, "  ", onError = { blankError = it })
        rule.waitForIdle()
        assertEquals("Write feedback before sending.", blankError)
        assertEquals(2, newCount())

        // Surrounding spaces are trimmed to "Good depth", and the squat request becomes replied in
        // both the trainer's count and the client's listener.
        FormCheckMediaManager.sendTrainerReply(squat.id, trainer.uid, " Good depth ")
        rule.waitForIdle()
        assertEquals(1, newCount())
        val seen = clientView.last().single { it.id == squat.id }
        assertEquals("replied" to "Good depth", seen.status to seen.trainerReply)

        // Marking the deadlift reviewed without a reply also takes it out of the new count,
        // leaving 0.
        FormCheckMediaManager.markReviewed(deadlift.id, trainer.uid)
        rule.waitForIdle()
        assertEquals(0, newCount())
        assertEquals("reviewed", trainerView.last().single { it.id == deadlift.id }.status)
    }
}

/*
 * Composes HomeScreen with fixed profile and step values and checks what a client sees. That
 * covers the greeting, steps, weights, routine and finished workouts, the step permission states,
 * and trainer invitations and requests. Routine, history and the two step flags are Compose state
 * that tests change while the screen is shown. The callbacks only append to calls, so a test can
 * check which ones fired and in what order. Invitation tests write through FirestoreManager, then
 * read connection records back with loadTrainerConnections after waitForIdle.
 */
package com.jalvorio.app

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.DailyStepCount
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.TrainerConnectionInvitation
import com.jalvorio.app.screens.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val routine = mutableStateListOf<RoutineExercise>()
    private val history = mutableStateListOf<CompletedWorkout>()
    /**
     * Both are read inside the composed lambda, so changing them recomposes HomeScreen with the
     * new flags.
     */
    private val stepsAvailable = mutableStateOf(true)
    private val permissionGranted = mutableStateOf(true)
    /**
     * Records callback names in the order they fire, and tests compare the whole list.
     */
    private val calls = mutableListOf<String>()

    /** HomeScreen with the arguments FitnessAppContent hands a client. */
    private fun showHome(userId: String? = null, email: String = "") = rule.show {
        HomeScreen(
            routine = routine, workoutHistory = history, userName = "Ana", currentUserId = userId, email = email,
            height = "170", fitnessGoal = "Lose weight", currentWeight = "70", goalWeight = "65", weightUnit = "kg",
            showSpanish = false, todaySteps = 4200, stepHistory = listOf(DailyStepCount("2025-03-02", 6100)),
            dailySteps = 8000, stepsAvailable = stepsAvailable.value, stepPermissionGranted = permissionGranted.value,
            onRequestStepPermission = { calls += "permission" }, onStartWorkout = { calls += "start" },
            onOpenSettings = { calls += "settings" }
        )
    }

    /**
     * Scrolls first so lower cards are composed, then looks the text up directly; the scroll
     * result is discarded.
     */
    private fun node(text: String) = rule.onNode(hasScrollToNodeAction())
        .performScrollToNode(hasText(text)).let { rule.onNodeWithText(text) }

    private fun connections(trainerId: String): List<TrainerConnectionInvitation> {
        var loaded = emptyList<TrainerConnectionInvitation>()
        FirestoreManager.loadTrainerConnections(trainerId, { loaded = it })
        rule.waitForIdle()
        return loaded
    }

    private fun invite(trainer: TestAccount, trainerName: String, client: TestAccount) {
        // The trainer's local client is named Ana, and any invitation failure fails the test.
        FirestoreManager.inviteExistingClient(trainer.uid, trainerName, Client(name = "Ana"), client.email, onError = { error(it) })
        rule.waitForIdle()
    }

    private fun requestTrainer(query: String) {
        // Finding the send button first scrolls the request form into view; the query field is
        // then the only node with a set-text action, as onNode requires.
        val send = node("Send request")
        rule.onNode(hasSetTextAction()).performTextReplacement(query)
        send.performClick()
        rule.waitForIdle()
    }

    @Test
    fun dashboardShowsGreetingStepsWeightsRoutineAndRecentWorkouts() {
        showHome()
        node("Hi, Ana").assertExists()
        node("Goal: Lose weight").assertExists()
        // Settings is an icon found by its description, without the scroll helper.
        rule.onNodeWithContentDescription("Settings").performClick()
        node("4200 / 8000 steps").assertExists()
        node("2025-03-02").assertExists()
        node("70 kg").assertExists()
        node("65 kg").assertExists()
        // 5.0 is the current weight 70 minus the goal 65, shown with one decimal and the unit.
        node("5.0 kg to go").assertExists()
        // With an empty routine the button reads Build Routine; both it and Open Routine call
        // onStartWorkout.
        node("Build Routine").performClick()
        node("No finished workouts yet.").assertExists()

        // Changing the state lists while the screen is shown updates it directly.
        routine.add(RoutineExercise(Exercise("Squat", "Legs")))
        history.add(0, CompletedWorkout(title = "Leg day", exercises = routine.toList()))
        node("Open Routine").performClick()
        // The one exercise, with its default sets, counts one set.
        node("1 exercises · 1 sets").assertExists()
        node("Leg day").assertExists()
        assertEquals(listOf("settings", "start", "start"), calls)
    }

    @Test
    fun stepsAskForTheActivityPermissionOrSayTheyAreNotAvailable() {
        permissionGranted.value = false
        showHome()
        // Without permission, the step count is replaced by a prompt that calls
        // onRequestStepPermission.
        node("Allow access").performClick()
        rule.onNodeWithText("4200 / 8000 steps").assertDoesNotExist()
        assertEquals(listOf("permission"), calls)

        // The not-available message replaces the permission prompt even though permission is still
        // missing.
        stepsAvailable.value = false
        node("Step counting is not available on this device.").assertExists()
        rule.onNodeWithText("Allow access").assertDoesNotExist()
    }

    @Test
    fun aClientAcceptsOneTrainersInvitationAndRejectsAnotherFromHome() {
        val client = rule.registerAccount("Ana Client")
        val bea = rule.registerAccount("Coach Bea", role = "trainer")
        // The invitation exists before Home is composed, so it shows on first load.
        invite(bea, "Coach Bea", client)
        showHome(client.uid, client.email)

        node("Coach Bea").assertExists()
        node("Accept").performClick()
        rule.waitForIdle()
        node("You are now connected with Coach Bea.").assertExists()
        rule.onNodeWithText("Coach Bea").assertDoesNotExist()
        val accepted = connections(bea.uid).single()
        // Accepting sends the profile from HomeScreen's arguments: userName Ana, height 170 and
        // currentWeight 70.
        assertEquals(listOf("accepted", "Ana", "170", "70"), listOf(accepted.status, accepted.profileName, accepted.profileHeight, accepted.profileWeight))

        // An invitation sent while Home is open arrives through the live listener.
        val cid = rule.registerAccount("Coach Cid", role = "trainer")
        invite(cid, "Coach Cid", client)
        node("Reject").performClick()
        rule.waitForIdle()
        // Rejecting shows this message, removes the card and sets the record to rejected.
        node("Invitation rejected.").assertExists()
        rule.onNodeWithText("Coach Cid").assertDoesNotExist()
        assertEquals("rejected", connections(cid.uid).single().status)
    }

    @Test
    fun anAnsweredInvitationIsNoLongerPending() {
        val client = rule.registerAccount("Ana Client")
        val trainer = rule.registerAccount("Coach Eva", role = "trainer")
        invite(trainer, "Coach Eva", client)
        val id = connections(trainer.uid).single().id
        FirestoreManager.respondToTrainerInvitation(id, client.uid, true, "Ana", "170", "70", onError = { error(it) })
        rule.waitForIdle()

        var error = ""
        // Answering an invitation that is already accepted fails with this message, and the status
        // stays accepted.
        FirestoreManager.respondToTrainerInvitation(id, client.uid, false, "Ana", "170", "70", onError = { error = it })
        rule.waitForIdle()
        assertEquals("This invitation is no longer available", error)
        assertEquals("accepted", connections(trainer.uid).single().status)
    }

    @Test
    fun aClientSendsAConnectionRequestToATrainerByUsername() {
        val client = rule.registerAccount("Ana Client")
        val trainer = rule.registerAccount("Coach Dee", role = "trainer")
        showHome(client.uid, client.email)
        // The trainer is named by username here and by email in the next test.
        requestTrainer(trainer.username)

        node("Request sent. Your trainer must accept it.").assertExists()
        // A request the client sent shows no Accept button on the client's own Home.
        rule.onNodeWithText("Accept").assertDoesNotExist()
        val request = connections(trainer.uid).single()
        // initiatedBy marks the record as sent by the client, unlike a trainer's invitation.
        assertEquals(
            listOf("client", "pending", client.uid, client.email, "Coach Dee"),
            listOf(request.initiatedBy, request.status, request.clientUserId, request.clientEmail, request.trainerName)
        )
    }

    @Test
    fun aSecondRequestToTheSameTrainerIsRefusedAndAnUnknownTrainerIsReported() {
        val client = rule.registerAccount("Ana Client")
        val trainer = rule.registerAccount("Coach Flo", role = "trainer")
        showHome(client.uid, client.email)
        requestTrainer(trainer.email)
        node("Request sent. Your trainer must accept it.").assertExists()

        // A second request to the same trainer is refused, so only one record exists.
        requestTrainer(trainer.email)
        node("A request already exists for this trainer").assertExists()
        assertEquals(1, connections(trainer.uid).size)

        // The client's own username belongs to no trainer account, so the lookup fails.
        requestTrainer(client.username)
        node("No trainer account was found").assertExists()
    }
}

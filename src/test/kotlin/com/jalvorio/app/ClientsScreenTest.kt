/*
 * Drives ClientsScreen for a newly registered trainer and checks both the rendered text and the
 * data left behind. Tests seed local clients through ClientStorage and connection records through
 * FirestoreManager, compose the screen for the trainer's uid and interact through the helpers.
 * Afterwards they read results back with stored and connections. The node, type and click helpers
 * scroll the screen's one scrollable container to the target first, because rows far down the list
 * are not in the semantics tree until scrolled to. waitForIdle follows each Firestore write the
 * screen must react to, and every test signs out afterwards.
 */
package com.jalvorio.app

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientNoteStorage
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.TrainerConnectionInvitation
import com.jalvorio.app.screens.ClientsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ClientsScreenTest {
    /**
     * rule.activity also serves as the Context handed to ClientStorage and the other local stores
     * below.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Later classes in the same JVM, such as SignInTest, start the app signed out. */
    @After
    fun signOut() = FirebaseAuthManager.logout()

    /** ClientsScreen with the arguments FitnessAppContent passes on tab 2 in trainer mode. */
    private fun showClients(trainerId: String, showSpanish: Boolean = false) = rule.show {
        // trainerId decides whose stored clients and connections the screen loads, and the tests
        // always pass the uid of the account registered as Coach Lia.
        ClientsScreen(modifier = Modifier, showSpanish = showSpanish, availableExercises = emptyList(), trainerId = trainerId, prefillName = "Coach Lia")
    }

    /**
     * onNode expects exactly one node with a scroll-to-node action, so these helpers assume a
     * single scrollable container; scrolling before the lookup is what makes off-screen rows
     * findable.
     */
    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        return rule.onNode(matcher)
    }

    private fun node(text: String) = node(hasText(text))

    /**
     * The field is matched by its label together with a set-text action, so plain text with the
     * same words is never picked. performTextReplacement clears earlier input, so the second
     * search replaces GYM.test with zed rather than appending.
     */
    private fun type(label: String, value: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    }

    /**
     * waitForIdle lets the state change and recomposition caused by the click settle before the
     * next lookup.
     */
    private fun click(text: String) {
        node(text).performClick()
        rule.waitForIdle()
    }

    private fun stored(trainerId: String) = ClientStorage.loadClients(rule.activity, trainerId)

    /**
     * The callback fills loaded while waitForIdle runs; if it never fires, the empty list comes
     * back and the callers' single() or size checks fail.
     */
    private fun connections(trainerId: String): List<TrainerConnectionInvitation> {
        var loaded = emptyList<TrainerConnectionInvitation>()
        FirestoreManager.loadTrainerConnections(trainerId, { loaded = it })
        rule.waitForIdle()
        return loaded
    }

    private fun invite(name: String, email: String) {
        type("Client name", name)
        type("Email", email)
        click("Send invitation")
    }

    @Test
    fun theListShowsEachClientsBadgeAndFiltersBySearchAndStatus() {
        // Carla needs a real client account so that the invitation to her email resolves.
        val carla = rule.registerAccount("Carla")
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        // Carla's stored client has no assigned user until the invitation below gives her the
        // pending badge; Ana stays manual, and Bruno counts as connected through his assigned user
        // id.
        val pending = Client(id = 3, name = "Carla")
        ClientStorage.saveClients(rule.activity, trainer.uid, listOf(
            Client(id = 1, name = "Ana", gender = "Female"),
            Client(id = 2, name = "Bruno", gender = "Male", assignedUserId = "u-bruno", assignedUserEmail = "bruno@gym.test"),
            pending
        ))
        // error(it) turns any reported failure into an exception that fails the test.
        FirestoreManager.inviteExistingClient(trainer.uid, "Coach Lia", pending, carla.email, onError = { error(it) })
        showClients(trainer.uid)

        node("● Manual profile").assertExists()
        node("● Connected").assertExists()
        node("● Invitation pending").assertExists()
        // Each filter leaves exactly one of the three clients: Connected shows Bruno, Pending
        // shows Carla and Manual shows Ana.
        for ((filter, shown) in listOf("Connected" to "Bruno", "Pending" to "Carla", "Manual" to "Ana")) {
            // isSelectable limits the match to the filter chip.
            node(hasText(filter) and isSelectable()).performClick()
            node(shown).assertExists()
            // Hidden clients are checked without scrolling, since a row that does not exist cannot
            // be scrolled to.
            listOf("Ana", "Bruno", "Carla").minus(shown).forEach { rule.onNodeWithText(it).assertDoesNotExist() }
        }
        node(hasText("All") and isSelectable()).performClick()
        type("Search by name or email", "GYM.test")
        node("Bruno").assertExists()
        rule.onNodeWithText("Ana").assertDoesNotExist()
        type("Search by name or email", "zed")
        node("No clients match your search or filter.").assertExists()
    }

    @Test
    fun aManualClientIsAddedWithItsBodyDataButNotWithABlankName() {
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        showClients(trainer.uid)
        node("No clients yet. Add your first client to get started.").assertExists()
        click("Manual")
        // Saving with an empty name adds nothing, so the empty-list message is still shown.
        click("Save Client")
        node("No clients yet. Add your first client to get started.").assertExists()

        // The padded name is stored as Dana, so the name is trimmed before saving.
        type("Client name", "  Dana ")
        type("Height (in)", "65")
        type("Weight (lb)", "140")
        click("Female")
        click("Save Client")
        node("Dana").assertExists()
        // Height and weight are shown as typed, with lb appended only to the weight.
        node("Height: 65 • Weight: 140 lb").assertExists()
        node("● Manual profile").assertExists()
        val dana = stored(trainer.uid).single()
        // Body data is stored as strings exactly as entered.
        assertEquals(listOf("Dana", "Female", "65", "140"), listOf(dana.name, dana.gender, dana.height, dana.weight))
    }

    @Test
    fun anInvitedClientIsPendingAtOnceAndConnectedWithItsProfileOnceItAccepts() {
        val eva = rule.registerAccount("Eva")
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        showClients(trainer.uid)
        // The row shows as pending as soon as the invitation is written, before Eva answers.
        invite("Eva", eva.email)
        node("Invitation sent. The client must accept it from Home.").assertExists()
        node("● Invitation pending").assertExists()
        val invitation = connections(trainer.uid).single()
        // The invitation record carries the trainer's name, the invited account's uid and the
        // status pending.
        assertEquals(listOf("Coach Lia", eva.uid, "pending"), listOf(invitation.trainerName, invitation.clientUserId, invitation.status))

        // Eva accepts with her own profile values, and the trainer's row changes to match them:
        // its name becomes Eva Ruiz instead of the typed Eva, with height 168 and weight 60.
        FirestoreManager.respondToTrainerInvitation(invitation.id, eva.uid, true, "Eva Ruiz", "168", "60", onError = { error(it) })
        rule.waitForIdle()
        node("Eva Ruiz").assertExists()
        node("● Connected").assertExists()
        node("Height: 168 • Weight: 60 lb").assertExists()
        // The single stored client is now linked to Eva's uid and email.
        assertEquals(listOf(eva.uid to eva.email), stored(trainer.uid).map { it.assignedUserId to it.assignedUserEmail })

        // Inviting an account that is already connected is refused and adds no second stored
        // client.
        invite("Eva again", eva.email)
        node("This client is already connected").assertExists()
        assertEquals(1, stored(trainer.uid).size)
    }

    @Test
    fun anUnknownEmailATrainersEmailOrASecondInvitationShowsItsMessageAndDropsThePendingClient() {
        val gus = rule.registerAccount("Gus")
        val otherTrainer = rule.registerAccount("Coach Max", role = "trainer")
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        showClients(trainer.uid)
        // A nonexistent address and another trainer's address give the same message and leave no
        // pending row, so invitations only reach client accounts.
        for (email in listOf("nobody@example.com", otherTrainer.email)) {
            invite("Someone", email)
            node("No client account was found with that email").assertExists()
            rule.onNodeWithText("● Invitation pending").assertDoesNotExist()
        }
        // The client added for each failed invitation is removed from storage as well.
        assertEquals(emptyList<Client>(), stored(trainer.uid))

        invite("Gus", gus.email)
        // A second invitation to an account that already has one pending is refused, leaving only
        // the first client and one connection record.
        invite("Gus twice", gus.email)
        node("An invitation is already pending").assertExists()
        assertEquals(listOf("Gus"), stored(trainer.uid).map { it.name })
        assertEquals(1, connections(trainer.uid).size)
    }

    @Test
    fun aClientsRequestIsAcceptedIntoALinkedClientOrRejected() {
        val finn = rule.registerAccount("Finn")
        val hugo = rule.registerAccount("Hugo")
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        // Finn's request names the trainer by email and carries height 180 and weight 80; it
        // exists before the screen is composed.
        FirestoreManager.requestTrainerConnection(finn.uid, finn.email, "Finn", "180", "80", trainer.email, onError = { error(it) })
        rule.waitForIdle()
        // showSpanish switches labels and messages, so the assertions below use Spanish text.
        showClients(trainer.uid, showSpanish = true)

        node("${finn.email} quiere vincularte como entrenador.").assertExists()
        // Accepting creates a client from the request's name and body data, and the requests
        // section disappears with its only request.
        click("Aceptar")
        rule.onNodeWithText("Solicitudes de conexión").assertDoesNotExist()
        node("Finn").assertExists()
        node("● Conectado").assertExists()
        node("Estatura: 180 • Peso: 80 lb").assertExists()
        // An accepted request has a blank gender, which is not shown as "Femenino".
        rule.onNodeWithText("Femenino").assertDoesNotExist()
        val client = stored(trainer.uid).single()
        assertEquals(listOf(finn.uid, finn.email), listOf(client.assignedUserId, client.assignedUserEmail))
        // The connection becomes accepted and records the new client's local id, tying the
        // Firestore record to the stored client.
        assertEquals(listOf("accepted" to client.id), connections(trainer.uid).map { it.status to it.localClientId })

        // Hugo names the trainer by username instead of email, and the request still reaches the
        // same trainer.
        FirestoreManager.requestTrainerConnection(hugo.uid, hugo.email, "Hugo", "", "", trainer.username, onError = { error(it) })
        rule.waitForIdle()
        // Rejecting removes the request card, marks the record rejected and creates no client.
        click("Rechazar")
        rule.onNodeWithText("${hugo.email} quiere vincularte como entrenador.").assertDoesNotExist()
        assertEquals("rejected", connections(trainer.uid).single { it.clientUserId == hugo.uid }.status)
        assertEquals(listOf("Finn"), stored(trainer.uid).map { it.name })
    }

    @Test
    fun onlyThePendingRequestOfTheTrainerItWasSentToCanBeAnswered() {
        val ivo = rule.registerAccount("Ivo")
        val otherTrainer = rule.registerAccount("Coach Max", role = "trainer")
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        FirestoreManager.requestTrainerConnection(ivo.uid, ivo.email, "Ivo", "", "", trainer.email, onError = { error(it) })
        rule.waitForIdle()
        val id = connections(trainer.uid).single().id
        val errors = mutableListOf<String>()
        // A trainer other than the one addressed cannot answer, which adds the first error.
        FirestoreManager.respondToClientRequest(id, otherTrainer.uid, 7, true, onError = { errors += it })
        rule.waitForIdle()
        // The addressed trainer's rejection must succeed, so error(it) fails the test otherwise.
        FirestoreManager.respondToClientRequest(id, trainer.uid, 0, false, onError = { error(it) })
        rule.waitForIdle()
        // Once rejected, the request is no longer pending, so even its own trainer's accept fails
        // with the same message.
        FirestoreManager.respondToClientRequest(id, trainer.uid, 7, true, onError = { errors += it })
        rule.waitForIdle()
        assertEquals(List(2) { "This request is no longer available" }, errors)
        // The failed accept leaves the rejected status in place.
        assertEquals("rejected", connections(trainer.uid).single().status)
    }

    @Test
    fun aDeletedClientLeavesTheListAndStorage() {
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        ClientStorage.saveClients(rule.activity, trainer.uid, listOf(Client(id = 1, name = "Hana"), Client(id = 2, name = "Ivo")))
        showClients(trainer.uid)
        node(hasContentDescription("Delete client")).assertExists()
        // Delete icons follow list order, so index 0 removes Hana, the first saved client, right
        // after the click.
        rule.onAllNodesWithContentDescription("Delete client")[0].performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Hana").assertDoesNotExist()
        node("Ivo").assertExists()
        assertEquals(listOf("Ivo"), stored(trainer.uid).map { it.name })
    }

    @Test
    fun clientDetailsShowDataHistoryAndNotesAndGoBackToTheList() {
        val trainer = rule.registerAccount("Coach Lia", role = "trainer")
        ClientStorage.saveClients(rule.activity, trainer.uid, listOf(Client(id = 5, name = "Jon", gender = "Male", height = "70", weight = "180")))
        // No date is passed, yet the entry shows on the day the details open with.
        ClientWorkoutLogStorage.saveWorkoutLog(rule.activity, trainer.uid, ClientWorkoutLog(clientId = 5, exerciseName = "Squat", weight = "100", reps = "8", sets = "1"))
        showClients(trainer.uid)
        click("Jon")

        node("Gender: Male").assertExists()
        node("Height: 70 • Weight: 180 lb").assertExists()
        node("Manual profile, no linked account").assertExists()
        // One log entry counts as one set over one day.
        node("1 sets saved over 1 days").assertExists()
        node("Squat • Set 1: 100 lb × 8").assertExists()
        // The day clicked is 1, or 2 when today is the 1st, so the chosen day is never the one
        // holding the log.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        click(if (today == 1) "2" else "1")
        node("No workouts saved for this day.").assertExists()

        type("New note", "Knee pain on squats")
        click("Save Note")
        node("Knee pain on squats").assertExists()
        // Notes are stored per trainer under the client id as a string, 5.
        assertEquals(listOf("Knee pain on squats"), ClientNoteStorage.loadNotesForClient(rule.activity, trainer.uid, "5").map { it.text })
        // Deleting the note removes it from both the screen and storage.
        node(hasContentDescription("Delete note")).performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Knee pain on squats").assertDoesNotExist()
        assertEquals(0, ClientNoteStorage.loadNotesForClient(rule.activity, trainer.uid, "5").size)

        // Back leaves the details and shows the list header again.
        node(hasContentDescription("Back")).performClick()
        rule.waitForIdle()
        node("Your clients").assertExists()
    }
}

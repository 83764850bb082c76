/*
 * Tests TrainerSessionScreen composed alone, given the exercise catalogue and an optional routine
 * of the trainer's own, for a trainer registered per test with the clients it seeds. Each test
 * picks a client by name, works the screen through its text fields and buttons, and reads the
 * results back from ClientRoutineStorage, ClientWorkoutLogStorage, WorkoutHistoryStorage or
 * FirestoreManager's assigned routines. Covered are routine management, exercise picking with sets
 * and notes, training together, per-client session drafts and logging, and sending a routine to
 * the client's calendar with its checks and clashes.
 */
package com.jalvorio.app

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.ClientRoutineStorage
import com.jalvorio.app.models.ClientStorage
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseData
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.WorkoutHistoryStorage
import com.jalvorio.app.models.WorkoutSet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainerSessionScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Exercise used by the routines the tests seed.
     */
    private val squat = Exercise("Box Squat", "Legs")

    /** A signed-in trainer whose client list holds the given clients. */
    private fun trainerWith(vararg clients: Client): TestAccount {
        val trainer = rule.registerAccount("Coach", role = "trainer")
        ClientStorage.saveClients(rule.activity, trainer.uid, clients.toList())
        return trainer
    }

    /** TrainerSessionScreen as FitnessAppContent composes it on tab 3 in trainer mode. */
    private fun showScreen(uid: String, myRoutine: SnapshotStateList<RoutineExercise> = mutableStateListOf()) {
        rule.show {
            // myRoutine is passed as the trainer's own routine, and the catalogue is built with no
            // photos.
            TrainerSessionScreen(
                modifier = Modifier,
                showSpanish = false,
                exercises = ExerciseData.withFirebasePhotos(emptyMap()),
                currentUserId = uid,
                existingRoutine = myRoutine
            )
        }
    }

    private fun scrollTo(text: String) {
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
    }

    private fun click(text: String) {
        scrollTo(text)
        // The item is scrolled into the lazy list first, since off-screen items are not composed
        // and cannot be found.
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /**
     * Several fields can share a label, such as one Reps field per set; index picks among them in
     * screen order.
     */
    private fun field(label: String, index: Int = 0) = rule.onAllNodes(hasSetTextAction() and hasText(label))[index]

    private fun type(label: String, text: String, index: Int = 0) {
        scrollTo(label)
        field(label, index).performTextReplacement(text)
        rule.waitForIdle()
    }

    /**
     * Returns the client's active routine, whose routineId the tests compare.
     */
    private fun stored(uid: String, clientId: Long) = ClientRoutineStorage.loadClientRoutine(rule.activity, uid, clientId)

    /**
     * Lists each set as reps "x" weight across all exercises, for example "6x" for 6 reps with no
     * weight.
     */
    private fun storedSets(uid: String, clientId: Long) =
        stored(uid, clientId).exercises.flatMap { it.sets }.map { "${it.reps}x${it.weight}" }

    @Test
    fun aClientsRoutinesAreActivatedCreatedRenamedAndDeleted() {
        val trainer = trainerWith(Client(11, "Ana"))
        // Legs holds Box Squat at 5 reps and 60 plus a schedule; Arms is then made active, so
        // Ana's screen opens on a routine with no exercises.
        ClientRoutineStorage.saveClientRoutine(
            rule.activity, trainer.uid,
            ClientRoutine(11, "r-legs", "Legs", mutableListOf(RoutineExercise(squat, listOf(WorkoutSet("5", "60")))), "2099-03-02", listOf(2), 4)
        )
        ClientRoutineStorage.saveClientRoutine(rule.activity, trainer.uid, ClientRoutine(11, "r-arms", "Arms"))
        ClientRoutineStorage.setActiveRoutine(rule.activity, trainer.uid, 11, "r-arms")
        showScreen(trainer.uid)
        rule.onNodeWithText("Ana").performClick()
        rule.onNodeWithText("Ana's routines").assertExists()
        // Box Squat is absent because Arms, which has no exercises, was opened.
        rule.onNodeWithText("Box Squat").assertDoesNotExist()

        // The active routine brings its exercises and schedule.
        click("Legs")
        assertEquals("r-legs", stored(trainer.uid, 11).routineId)
        scrollTo("Box Squat")
        scrollTo("2099-03-02")
        // The schedule's duration of 4 shows in a text field.
        rule.onNode(hasSetTextAction() and hasText("4")).assertExists()

        click("Create routine +")
        // Creating a routine makes it the active one, with the typed name and no exercises.
        field("Routine name").performTextInput("Push")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals("Push", stored(trainer.uid, 11).name)
        assertEquals(emptyList<RoutineExercise>(), stored(trainer.uid, 11).exercises)

        click("✏️")
        // The edit dialog opens holding the current name.
        field("Routine name").assert(hasText("Push")).performTextReplacement("Push day")
        rule.onNodeWithText("Save").performClick()
        rule.waitForIdle()
        assertEquals("Push day", stored(trainer.uid, 11).name)
        scrollTo("Push day")

        // Deleting the active "Push day" leaves Legs and Arms in that order, and r-arms becomes
        // active.
        click("🗑️")
        assertEquals(
            listOf("Legs", "Arms"),
            ClientRoutineStorage.loadClientRoutines(rule.activity, trainer.uid, 11).map { it.name }
        )
        assertEquals("r-arms", stored(trainer.uid, 11).routineId)
    }

    @Test
    fun exercisesArePickedWithDetailsAndTheirSetsAndNoteAreSavedAndReloaded() {
        val trainer = trainerWith(Client(21, "Ben"))
        showScreen(trainer.uid)
        rule.onNodeWithText("Ben").performClick()
        click("Add Exercise")
        // The muscle group leads to its exercises; clicking an exercise's name opens its details
        // instead of adding it.
        click("Legs")
        click("Box Squat")
        rule.onNodeWithText("How to Perform").assertExists()
        rule.onNodeWithText("Back").performClick()
        rule.waitForIdle()
        // The Add button inside the Box Squat row adds it, the row then reads Added, and the
        // routine is stored at once.
        rule.onNode(hasText("Add") and hasParent(hasText("Box Squat"))).performClick()
        rule.waitForIdle()
        rule.onNode(hasText("Added") and hasText("Box Squat")).assertExists()
        assertEquals(listOf("Box Squat"), stored(trainer.uid, 21).exercises.map { it.exercise.name })
        click("Close List")

        // The first set gets 8 reps and 70; once a second set is added, its Reps field is the
        // second with that label.
        type("Reps", "8")
        type("Weight", "70")
        click("+ Add set")
        type("Reps", "6", index = 1)
        type("Note for the client", "Knees out")
        // The second set has no weight, giving "6x"; sets and note are stored as they are typed,
        // with no save button.
        assertEquals(listOf("8x70", "6x"), storedSets(trainer.uid, 21))
        assertEquals("Knees out", stored(trainer.uid, 21).exercises.single().trainerNote)

        // Composed afresh, the screen reads the routine back from storage.
        rule.show { }
        showScreen(trainer.uid)
        rule.onNodeWithText("Ben").performClick()
        scrollTo("Knees out")
        // The first set's weight of 70 is read back.
        rule.onNode(hasSetTextAction() and hasText("70")).assertExists()

        scrollTo("Box Squat")
        // Removing the exercise empties the stored routine.
        rule.onNodeWithContentDescription("Remove exercise").performClick()
        rule.waitForIdle()
        assertEquals(emptyList<RoutineExercise>(), stored(trainer.uid, 21).exercises)
    }

    @Test
    fun trainingTogetherCopiesMyRoutineAndSavesMySetsBesideTheClients() {
        val trainer = trainerWith(Client(31, "Cara"))
        // The trainer's routine: Bench Press, 10 reps at 40.
        val myRoutine = mutableStateListOf(RoutineExercise(Exercise("Bench Press", "Chest"), listOf(WorkoutSet("10", "40"))))
        showScreen(trainer.uid, myRoutine)
        rule.onNodeWithText("Cara").performClick()
        click("Record Session")
        scrollTo("Train Together")
        // Turning Train Together on shows the trainer's own sets beside the client's.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performClick()
        // Copying puts the trainer's routine into the client's plan, stored as 10x40.
        click("Copy My Routine to Session")
        assertEquals(listOf("10x40"), storedSets(trainer.uid, 31))

        scrollTo("My sets")
        // With training together on, the second Reps and Weight fields are the trainer's.
        type("Reps", "12", index = 1)
        type("Weight", "50", index = 1)
        click("Save Workout")
        scrollTo("Client workout and your workout saved.")

        // The newest history entry is the trainer's, titled after the client and holding only the
        // set the trainer typed; the client's log gets the copied 10x40.
        val mine = WorkoutHistoryStorage.loadHistory(rule.activity, trainer.uid).first()
        assertEquals("Workout with Cara", mine.title)
        assertEquals(listOf("12x50"), mine.exercises.flatMap { it.sets }.map { "${it.reps}x${it.weight}" })
        assertEquals(
            listOf("Bench Press 10x40"),
            ClientWorkoutLogStorage.loadLogsForClient(rule.activity, trainer.uid, 31).map { "${it.exerciseName} ${it.reps}x${it.weight}" }
        )
    }

    @Test
    fun aSessionShowsTheLastOneKeepsItsDraftPerClientAndSavesEachFilledSet() {
        val trainer = trainerWith(Client(41, "Dan"), Client(42, "Eve"))
        // Dan and Eve get the same plan, Box Squat at 5 reps and 100.
        listOf(41L, 42L).forEach {
            ClientRoutineStorage.saveClientRoutine(rule.activity, trainer.uid, ClientRoutine(it, exercises = mutableListOf(RoutineExercise(squat, listOf(WorkoutSet("5", "100"))))))
        }
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Dan's logs: set 2 at 95 one day ago, set 1 at 90 a millisecond earlier, and set 1 at 80
        // three days ago; each timestamp is also the log's id.
        listOf(Triple("2", "95", now - day), Triple("1", "90", now - day - 1), Triple("1", "80", now - 3 * day)).forEach { (set, weight, date) ->
            ClientWorkoutLogStorage.saveWorkoutLog(rule.activity, trainer.uid, ClientWorkoutLog(date, 41, "Box Squat", weight, "5", set, date))
        }
        showScreen(trainer.uid)
        rule.onNodeWithText("Dan").performClick()
        click("Record Session")
        // Only the most recent session is shown, so its two sets appear and the older set at 80
        // does not.
        scrollTo("Set 1: 5 reps × 90")
        scrollTo("Set 2: 5 reps × 95")
        rule.onNodeWithText("Set 1: 5 reps × 80").assertDoesNotExist()

        // Typed while logging, the set stays out of the plan and is kept for Dan alone.
        type("Reps", "6")
        // Eve's session shows no 6, Dan's still does, and the plan stays 5x100: the typed value is
        // kept in a draft for each client.
        click("Eve")
        scrollTo("Reps")
        rule.onNode(hasSetTextAction() and hasText("6")).assertDoesNotExist()
        click("Dan")
        scrollTo("Reps")
        rule.onNode(hasSetTextAction() and hasText("6")).assertExists()
        assertEquals(listOf("5x100"), storedSets(trainer.uid, 41))

        // The added set is left empty.
        click("+ Add set")
        click("Save Workout")
        scrollTo("Workout saved.")
        val logs = ClientWorkoutLogStorage.loadLogsForClient(rule.activity, trainer.uid, 41)
        // Three seeded logs plus one: only the filled set is logged, with the typed 6 reps and the
        // plan's 100, and it comes first as the newest.
        assertEquals(4, logs.size)
        assertEquals("6x100 set 1", logs.first().let { "${it.reps}x${it.weight} set ${it.sets}" })
        // After saving, the draft returns to one empty set, and the saved set becomes the last
        // session shown.
        rule.onAllNodes(hasSetTextAction() and hasText("Reps")).assertCountEquals(1)
        rule.onNode(hasSetTextAction() and hasText("6")).assertDoesNotExist()
        scrollTo("Set 1: 6 reps × 100")
    }

    /** A client whose account is linked, registered before the trainer so the trainer is signed in. */
    private fun linkedClient(id: Long, name: String): Pair<TestAccount, Client> {
        // Registering signs in as the client; trainerWith registers the trainer afterwards, so the
        // trainer ends signed in.
        val account = rule.registerAccount(name)
        return account to Client(id, name, assignedUserEmail = account.email, assignedUserId = account.uid)
    }

    private fun assignedDates(clientUid: String, trainerUid: String): List<String> {
        var dates = emptyList<String>()
        // Loads the client's assigned routines, keeps this trainer's and sorts their dates, which
        // as yyyy-MM-dd text sort in date order.
        FirestoreManager.loadAssignedRoutinesForUser(clientUid, { routines ->
            dates = routines.filter { it["trainerId"] == trainerUid }.map { it["scheduledDate"] as String }.sorted()
        })
        rule.waitForIdle()
        return dates
    }

    private fun send(message: String) {
        // Clicks send, then scrolls to the expected message, which fails if it never appears.
        click("Save and send to calendar")
        scrollTo(message)
    }

    @Test
    fun theRoutineIsSentToTheCalendarAfterTheChecksInOrder() {
        val (fay, linked) = linkedClient(51, "Fay")
        val trainer = trainerWith(linked, Client(52, "Gus"))
        showScreen(trainer.uid)
        rule.onNodeWithText("Gus").performClick()
        // Gus has no linked account, the first thing checked.
        send("The client must accept the invitation before receiving routines.")

        click("Fay")
        // Each message appears only once the checks before it pass: a date is set, it is not past,
        // at least one weekday is chosen, and the duration is 1 to 24.
        send("Add a scheduled date before sending.")
        type("Start date (yyyy-mm-dd)", "2020-01-06")
        send("The start date must be today or a future date.")
        type("Start date (yyyy-mm-dd)", "2099-01-05")
        send("Choose at least one workout day.")
        click("Mon")
        type("Duration (months, 1-24)", "0")
        send("Duration must be 1 to 24 months.")
        type("Duration (months, 1-24)", "1")
        // A Monday start with Mondays only for one month gives five weekly sessions, the fifth
        // still within a month of the start.
        send("Routine saved: 5 sessions scheduled.")

        assertEquals(listOf("2099-01-05", "2099-01-12", "2099-01-19", "2099-01-26", "2099-02-02"), assignedDates(fay.uid, trainer.uid))
        // Clicking Mon stored weekday 2.
        assertEquals(listOf(2), stored(trainer.uid, 51).scheduleWeekdays)
    }

    @Test
    fun resavingASeriesThatBeganInThePastKeepsOneSessionADay() {
        val hal = rule.registerAccount("Hal")
        // Saving the same series id twice with a start in the past, which the screen itself
        // refuses, still gives five Mondays and not ten: the second save replaces the first.
        repeat(2) {
            FirestoreManager.assignRecurringRoutineToUser(hal.email, "t-hal", "Trainer", "Hal", "Plan", "2020-01-06", listOf(2), 1, emptyList(), "t-hal-71-r1")
            rule.waitForIdle()
        }
        assertEquals(listOf("2020-01-06", "2020-01-13", "2020-01-20", "2020-01-27", "2020-02-03"), assignedDates(hal.uid, "t-hal"))
    }

    @Test
    fun aClashWithAnotherTrainerOrThePersonalCalendarIsRefusedButResendingIsNot() {
        val (gil, linked) = linkedClient(61, "Gil")
        // Another trainer's Monday series and a personal routine on weekday 4 go on Gil's calendar
        // before the trainer is registered and signed in.
        FirestoreManager.assignRecurringRoutineToUser(gil.email, "other-trainer", "Other", "Gil", "Other plan", "2099-03-02", listOf(2), 1, emptyList(), "other-series")
        FirestoreManager.savePersonalRoutineSchedule(gil.uid, "p1", "Morning run", RoutineSchedule(true, "2099-05-06", listOf(4), 1))
        rule.waitForIdle()
        val trainer = trainerWith(linked)
        showScreen(trainer.uid)
        rule.onNodeWithText("Gil").performClick()
        click("Mon")
        type("Duration (months, 1-24)", "1")

        type("Start date (yyyy-mm-dd)", "2099-03-02")
        // Starting on the other trainer's first date, also a Monday, clashes with that series.
        send("⚠ Conflict on 2099-03-02: “Other plan” (another trainer routine) is already scheduled. Change the days or start date before sending.")
        // Mon toggles off and Wed on, to land on the personal routine's start day.
        click("Mon")
        click("Wed")
        type("Start date (yyyy-mm-dd)", "2099-05-06")
        send("⚠ Conflict on 2099-05-06: “Morning run” (personal routine) is already scheduled. Change the days or start date before sending.")
        // Neither refused send stored a session.
        assertEquals(emptyList<String>(), assignedDates(gil.uid, trainer.uid))

        // The routine's own earlier sessions are replaced, not a clash.
        click("Wed")
        click("Mon")
        type("Start date (yyyy-mm-dd)", "2099-06-01")
        // Sending twice still leaves five: the second send replaces this routine's own sessions
        // and is not taken as a clash.
        send("Routine saved: 5 sessions scheduled.")
        send("Routine saved: 5 sessions scheduled.")
        assertEquals(5, assignedDates(gil.uid, trainer.uid).size)
    }
}

/*
 * Robolectric tests that drive MainActivity through the Compose test rule and check each effect in
 * the UI and in what the app stores. signIn registers an account and recreates the activity so the
 * shell starts with it signed in. Small helpers open a tab by its Tab role and scroll lazy lists
 * so off-screen rows exist. After UI actions, tests read the "jalvorio_settings" preferences,
 * Firestore documents fetched by path, and started or stopped services, which shows the change was
 * saved and not only drawn. Several tests recreate the activity or sign in again, to check values
 * that must survive a restart or stay with one account.
 */
package com.jalvorio.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.percentOffset
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.jalvorio.app.models.CloudBackupManager
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.RoutineStorage
import com.jalvorio.app.models.SCFirebaseMessagingService
import com.jalvorio.app.models.StepCounterService
import com.jalvorio.app.models.StepStore
import com.jalvorio.app.models.WorkoutHistoryStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The whole app from MainActivity: bars, settings, profile, notifications, steps and the account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AppShellTest {
    /**
     * Order 0 makes this the outer rule, so it wraps the activity launch and teardown done by the
     * compose rule at order 1.
     */
    @get:Rule(order = 0)
    val signedOut = SignedOut()

    /**
     * Launches MainActivity for each test; its activityRule.scenario is what signIn and the
     * restart checks recreate.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Read through the app's own preferences file, so assertions see the keys it writes, such as
     * trainer_mode, theme_color_<uid> and dark_mode_<uid>.
     */
    private val settings get() = app.getSharedPreferences("jalvorio_settings", Context.MODE_PRIVATE)

    /** Registers an account and starts the app again, as it finds the signed-in account. */
    private fun signIn(name: String, role: String = "user"): TestAccount =
        rule.registerAccount(name, role).also {
            // Recreating makes MainActivity compose again with the account that registerAccount
            // left signed in; waitForIdle lets that settle before the next click.
            rule.activityRule.scenario.recreate()
            rule.waitForIdle()
        }

    /**
     * Matching the Tab role as well as the text keeps a tab apart from a button with the same
     * label, such as the hub's "Progress" button in the trainer test.
     */
    private fun tab(label: String) = rule.onNode(
        hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    ).performClick()

    /**
     * Lazy lists only compose rows near the viewport, so the first scrollable container is
     * scrolled until the title exists, and then the node is looked up by text.
     */
    private fun listItem(title: String) = rule.onAllNodes(hasScrollToIndexAction()).onFirst()
        .performScrollToNode(hasText(title)).let { rule.onNodeWithText(title) }

    /**
     * Splits at the last slash: "users/u1/app_data/routine" reads collection "users/u1/app_data",
     * document "routine". The task's result is taken at once, with no listener.
     */
    private fun document(path: String) = FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/'))
        .document(path.substringAfterLast('/')).get().result

    @Test
    fun aClientAndATrainerReachEveryTabOfTheirBar() {
        // The default role "user" gives the client bar, which has no Trainer mode switch.
        signIn("Walker")
        rule.onNodeWithText("Trainer mode").assertDoesNotExist()
        rule.onNodeWithText("Today's steps").assertExists()
        tab("Exercises"); rule.onNodeWithText("Choose exercises").assertExists()
        tab("Routine"); rule.onNodeWithText("Trainer Routines").assertExists()
        tab("Progress"); rule.onNodeWithText("Go to today").assertExists()
        tab("Settings"); listItem("Units of measure").assertExists()
        tab("Home"); rule.onNodeWithText("Today's steps").assertExists()

        // Signing in again in the same test recreates the activity with a trainer account, which
        // shows the switch.
        signIn("Coach", role = "trainer")
        rule.onNodeWithText("Trainer mode").performClick()
        rule.onNodeWithText("Trainer Hub").assertExists()
        // Each hub button is matched by the Button role because the bar also has "Progress" and
        // "Session" tabs. Going back to Home after each title returns to the hub for the next
        // button.
        listOf("Manage Clients" to "How do you want to add them?", "Session" to "Training Session", "Progress" to "Client Progress").forEach { (button, title) ->
            rule.onNode(hasText(button) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
            rule.onNodeWithText(title).assertExists()
            tab("Home")
        }
        tab("Clients"); rule.onNodeWithText("How do you want to add them?").assertExists()
        tab("Session"); rule.onNodeWithText("Training Session").assertExists()
        tab("Progress"); rule.onNodeWithText("Client Progress").assertExists()
        tab("Settings"); listItem("Units of measure").assertExists()
    }

    @Test
    fun trainerModeKeepsAValidTabAndIsRemembered() {
        signIn("Switcher", role = "trainer")
        // Exercises belongs only to the client bar, so the switch below must move to a tab that
        // the trainer bar has, here the hub.
        tab("Exercises")
        rule.onNodeWithText("Trainer mode").performClick()
        rule.onNodeWithText("Trainer Hub").assertExists()
        // With false as the default, this passes only when the mode was actually stored as on.
        assertTrue(settings.getBoolean("trainer_mode", false))

        // After a restart the hub shows again, so the mode is read back from preferences.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Trainer Hub").assertExists()
        tab("Clients")
        rule.onNodeWithText("Trainer mode").performClick()
        rule.onNodeWithText("Today's steps").assertExists()
        // With true as the default, a missing key would fail, so the mode must be stored as off.
        assertFalse(settings.getBoolean("trainer_mode", true))
    }

    @Test
    @Config(qualifiers = "w412dp-h1400dp")
    fun settingsChangeTheLanguageUnitColoursAndPlan() {
        val account = signIn("Setter")
        tab("Settings")
        rule.onNodeWithText(account.email).assertExists()
        listItem("Check your inbox to verify your email").assertExists()
        listItem("Change password").performClick()
        rule.onNodeWithText("Password reset email sent.").assertExists()

        // Bar colour before the toggle, compared after the toggle and again for a second account
        // at the end.
        val darkBars = rule.activity.window.navigationBarColor
        listItem("Dark mode").performClick()
        rule.waitForIdle()
        assertNotEquals(darkBars, rule.activity.window.navigationBarColor)
        listItem("Green").performClick()
        assertEquals("Green", settings.getString("theme_color_${account.uid}", null))
        // The dark mode flag is stored per uid, which is why the account signed in at the end gets
        // the first colour back.
        assertFalse(settings.getBoolean("dark_mode_${account.uid}", true))

        listItem("My plan").performClick()
        rule.onNodeWithText("Lose weight").performClick()
        // At this width the slider's fourth stop comes back as 6999.9995.
        rule.onNode(hasScrollToIndexAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("Daily step goal"))
        // The second node with range info is the step goal slider, reached after scrolling the
        // dialog's list to it.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[1]
            .performTouchInput { click(percentOffset(4 / 17f, 0.5f)) }
        rule.onNodeWithText("Save").performClick()
        // Goal, days and steps are joined in one summary line; the days were not touched here.
        rule.onNodeWithText("Lose weight • 3 days • 7,000 steps").assertExists()

        listItem("kg").performClick()
        rule.onNodeWithText("Weight in kg").assertExists()
        // After switching to Spanish, the labels and tab names change, so the Home tab is then
        // found as "Inicio".
        listItem("ES").performClick()
        rule.onNodeWithText("Idioma").assertExists()
        tab("Inicio")
        rule.onNodeWithText("Pasos de hoy").assertExists()

        signIn("Other")
        assertEquals(darkBars, rule.activity.window.navigationBarColor)
    }

    @Test
    fun profileDetailsAreSavedAndShownAgain() {
        signIn("Profiler")
        tab("Settings")
        listItem("Profile details").performClick()
        // Each field is found by its label together with a click action, so the text goes into the
        // editable field.
        listOf("Name" to "Ana Ruiz", "Height" to "170", "Current weight" to "70", "Goal weight" to "65").forEach { (label, value) ->
            rule.onNode(hasText(label) and hasClickAction()).performTextReplacement(value)
        }
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Ana Ruiz").assertExists()

        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Hi, Ana Ruiz").assertExists()
        // Current 70 minus goal 65 gives 5.0, shown in lb, the unit used when none has been
        // chosen.
        rule.onNodeWithText("5.0 lb to go").assertExists()
    }

    @Test
    fun notificationsAskForPermissionSaveTheTokenAndShowPushes() {
        val account = signIn("Notified")
        tab("Settings")
        listItem("Notifications").performClick()
        // The click asks for the notification permission. The test grants it and passes the result
        // to onRequestPermissionsResult itself, using the request's own code.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        rule.waitForIdle()
        assertTrue(settings.getBoolean("notifications_enabled", false))

        // Turning notifications on starts a service whose intent carries a "token" extra. Running
        // SCFirebaseMessagingService with that intent must copy the token into the user's
        // document.
        val tokenIntent = shadowOf(app).nextStartedService
        Robolectric.buildService(SCFirebaseMessagingService::class.java, tokenIntent).create().startCommand(0, 1)
        rule.waitForIdle()
        assertEquals(tokenIntent.getStringExtra("token"), document("users/${account.uid}").getString("fcmToken"))

        // A second click turns notifications off, and the fcmToken field is removed from the
        // document.
        listItem("Notifications").performClick()
        rule.waitForIdle()
        assertNull(document("users/${account.uid}").get("fcmToken"))

        // A data-only message with title and body must post exactly one notification whose tap
        // opens MainActivity.
        Robolectric.buildService(SCFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("title" to "New routine", "body" to "Leg Day is ready")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New routine", notification.extras.getString("android.title"))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun backgroundStepsAreCountedFromTheSensorAndReachTheHomeCard() {
        val sensorManager = app.getSystemService(SensorManager::class.java)!!
        // The shadow step counter and both permissions are set before sign-in, so the toggle can
        // start the service with no prompt.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        val account = signIn("Stepper")
        tab("Settings")
        listItem("Background steps").performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(StepCounterService::class.java.name, started.component!!.className)

        val service = Robolectric.buildService(StepCounterService::class.java, started).create()
        val stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // The readings are cumulative: 5120 − 5000 = 120 steps, which is what the home card and
        // the day's steps document must show.
        listOf(5000f, 5120f).forEach { reading ->
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepSensor, floatArrayOf(reading)).build())
        }
        rule.waitForIdle()
        tab("Home")
        rule.onNodeWithText("120 / 10000 steps").assertExists()
        assertEquals(120L, document("users/${account.uid}/app_data/steps_${StepStore.dayKey()}").getLong("steps"))

        // Toggling off stops the service. Destroying it afterwards must leave tracking disabled in
        // StepStore.
        tab("Settings")
        listItem("Background steps").performClick()
        assertEquals(StepCounterService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertFalse(StepStore.isTrackingEnabled(app))
    }

    @Test
    fun signingOutReturnsToSignInAndClearsLocalData() {
        val account = signIn("Leaver")
        // A saved local routine and the kg unit give logout something to clear.
        RoutineStorage.saveRoutine(app, account.uid, RoutineStorage.decodeRoutine("""[{"exercise":{"name":"Plank","category":"Core"},"sets":[]}]"""))
        tab("Settings")
        listItem("kg").performClick()
        listItem("Logout").performClick()
        rule.waitForIdle()

        rule.onNodeWithContentDescription("SC Fitness Logo").assertExists()
        assertNull(FirebaseAuthManager.currentUser())
        // Logout empties the whole settings file, not only the keys of this account.
        assertTrue(settings.all.isEmpty())
        assertTrue(RoutineStorage.loadRoutine(app, account.uid).isEmpty())

        // Signing in again from the form and seeing "Weight in lb" shows that the kg choice did
        // not survive logout.
        rule.onNode(hasSetTextAction() and hasText("Password")).performTextReplacement("Demo123!")
        rule.onNodeWithText("Entrar").performClick()
        tab("Settings")
        listItem("Weight in lb").assertExists()
    }

    @Test
    fun deletingTheAccountRemovesItAndItsData() {
        val account = signIn("Goner")
        // A cloud routine under the uid makes the check on app_data/routine below meaningful.
        CloudBackupManager.saveRoutine(account.uid, RoutineStorage.decodeRoutine("""[{"exercise":{"name":"Plank","category":"Core"},"sets":[]}]"""))
        tab("Settings")
        listItem("Delete account").performClick()
        rule.onNode(hasText("Delete account") and hasAnyAncestor(isDialog())).performClick()
        rule.waitForIdle()

        rule.onNodeWithContentDescription("SC Fitness Logo").assertExists()
        assertNull(FirebaseAuthManager.currentUser())
        assertFalse(document("users/${account.uid}").exists())
        assertFalse(document("users/${account.uid}/app_data/routine").exists())
        // A password reset for the deleted email must report an error, so the auth account is gone
        // and not only the documents.
        var resetError = ""
        FirebaseAuthManager.sendPasswordReset(account.email, {}, { resetError = it })
        rule.waitForIdle()
        assertTrue(resetError.isNotEmpty())
    }

    @Test
    fun aFinishedWorkoutIsKeptAsItWasAndTheCloudCopiesComeBackOnANewDevice() {
        val account = signIn("Backer")
        tab("Exercises")
        rule.onNodeWithText("Legs").performClick()
        // The toggle is the one inside the "Bodyweight Squat" row. The button label then counts
        // one selected exercise.
        rule.onNode(isToggleable() and hasParent(hasText("Bodyweight Squat"))).performClick()
        rule.onNodeWithText("Add to My Routine (1)").performClick()
        rule.waitForIdle()
        var cloudRoutine = emptyList<String>()
        CloudBackupManager.loadRoutine(account.uid) { items -> cloudRoutine = items.map { it.exercise.name } }
        rule.waitForIdle()
        assertEquals(listOf("Bodyweight Squat"), cloudRoutine)

        // Reps set to 10 are saved, then the field is changed to 15. Both the cloud and the local
        // history must still hold 10, so a saved workout is a copy that later edits do not change.
        rule.onNode(hasSetTextAction() and hasText("Reps")).performTextReplacement("10")
        listItem("Save Workout").performClick()
        rule.onNode(hasSetTextAction() and hasText("Reps")).performTextReplacement("15")
        rule.waitForIdle()
        var cloudHistory = emptyList<String>()
        CloudBackupManager.loadHistory(account.uid) { items -> cloudHistory = items.map { it.exercises.single().sets.single().reps } }
        rule.waitForIdle()
        assertEquals(listOf("10"), cloudHistory)
        assertEquals("10", WorkoutHistoryStorage.loadHistory(app, account.uid).single().exercises.single().sets.single().reps)

        // Clearing both local preference files and recreating acts as a new device, so the history
        // lines and the routine below can only come from the cloud copies.
        listOf("jalvorio_prefs", "routine_template_storage").forEach {
            app.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit()
        }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        rule.onAllNodesWithText("1 exercises · 1 sets", substring = true).assertCountEquals(2)
        tab("Routine")
        rule.onNodeWithText("Bodyweight Squat").assertExists()
    }
}

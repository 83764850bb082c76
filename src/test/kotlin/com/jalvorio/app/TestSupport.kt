package com.jalvorio.app

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.ui.theme.JalvoRioTheme
import org.junit.rules.ExternalResource
import java.util.UUID

/**
 * The rule type every screen test here declares: a Compose rule driving MainActivity.
 */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Puts one screen into MainActivity in place of the app, inside the app's theme. */
fun AppRule.show(content: @Composable () -> Unit) {
    // setContent replaces the activity's UI, so nothing else MainActivity composes is on screen
    // while the test runs.
    runOnUiThread { activity.setContent { JalvoRioTheme { content() } } }
    waitForIdle()
}

/**
 * Registers an account through the app's own calls and leaves it signed in. The stand-ins keep
 * their data for the whole test run, so every account gets a fresh email and username.
 */
fun AppRule.registerAccount(name: String, role: String = "user"): TestAccount {
    // Keeps at most eight letters or digits of the name, then adds six random characters. For
    // example, "Coach" gives "coach_" plus six characters, which is always a valid email local
    // part.
    val handle = name.lowercase().filter { it.isLetterOrDigit() }.take(8) + "_" + UUID.randomUUID().toString().take(6)
    var uid = ""
    // uid is set only in the success callback. The profile save below relies on that callback
    // having run by the time waitForIdle returns.
    FirebaseAuthManager.register("$handle@example.com", "secret1", { uid = it!!.uid }, { error(it) })
    waitForIdle()
    FirestoreManager.saveUserProfile(uid, name, handle, "$handle@example.com", role, onError = { error(it) })
    waitForIdle()
    return TestAccount(uid, "$handle@example.com", handle)
}

class TestAccount(val uid: String, val email: String, val username: String)

/**
 * The stand-ins keep the signed-in account for the whole run; tests that start the app signed out
 * put this rule before the activity's.
 */
class SignedOut : ExternalResource() {
    override fun before() = FirebaseAuthManager.logout()
}

/*
 * Drives MainActivity's sign-in screen through Compose semantics, checking registration with a
 * role choice, the registration form's checks, demo sign-in, password-reset mail and the rule that
 * a username belongs to one account. Tests find text fields by their label and reach buttons by
 * scrolling to their text before clicking. Stored results are read back through FirebaseFirestore
 * and FirebaseAuthManager. The SignedOut rule is ordered before the activity rule, so each
 * activity starts with nobody signed in.
 */
package com.jalvorio.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.firestore.FirebaseFirestore
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Order 0 makes this rule the outer one, so its logout runs before the activity below is
     * launched; reversed, an account left signed in by an earlier test could skip the sign-in
     * screen.
     */
    @get:Rule(order = 0)
    val signedOut = SignedOut()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches an editable node whose text equals the label, as an empty field exposes its label as
     * text; onNode fails unless exactly one node matches.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun fill(username: String, email: String, password: String) {
        field("Username").performTextReplacement(username)
        field("Email").performTextReplacement(email)
        field("Password").performTextReplacement(password)
    }

    /**
     * Scrolls first because the buttons may sit below the visible part of the form, where a click
     * would not reach them.
     */
    private fun submit(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()

    @Test
    fun startShowsTheSignInScreenAndTheRoleChoiceWhenRegistering() {
        rule.onNodeWithContentDescription("SC Fitness Logo").assertIsDisplayed()
        field("Email").assertIsDisplayed()
        field("Password").assertExists()
        submit("Create an account")
        rule.onNodeWithText("Normal athlete access.").assertExists()
        rule.onNodeWithText("Gym or coach access.").assertExists()
    }

    @Test
    fun registeringATrainerStoresTheProfileAndLeavesTheSignInScreen() {
        submit("Create an account")
        fill("coach_reg", "coach.reg@example.com", "secret1")
        rule.onNodeWithText("Gym or coach access.").performScrollTo().performClick()
        // The role card clicked just before picks "trainer"; waitForIdle lets registration and the
        // profile write finish before the checks.
        submit("Crear cuenta")
        rule.waitForIdle()

        rule.onNodeWithContentDescription("SC Fitness Logo").assertDoesNotExist()
        // As the assertions show, the profile's name is the email's part before the at sign, while
        // username and email keep what was typed.
        val uid = FirebaseAuthManager.currentUser()!!.uid
        // The result is read without waiting, so the task must already be complete here; reading
        // an unfinished task's result throws.
        val profile = FirebaseFirestore.getInstance().collection("users").document(uid).get().result
        assertEquals("coach.reg", profile.getString("name"))
        assertEquals("coach_reg", profile.getString("username"))
        assertEquals("coach.reg@example.com", profile.getString("email"))
        assertEquals("trainer", profile.getString("role"))
        // Signing out keeps this account from carrying into later tests.
        FirebaseAuthManager.logout()
    }

    @Test
    fun registrationRefusesAShortPasswordAndAnEmptyField() {
        submit("Create an account")
        // "abc" has 3 characters, under the 6 the message asks for.
        fill("shorty", "shorty@example.com", "abc")
        submit("Crear cuenta")
        rule.onNodeWithText("Password must be at least 6 characters.").assertExists()

        // With only the email cleared, the form stops at the empty-field check instead, and no
        // account may exist afterwards.
        field("Email").performTextReplacement("")
        submit("Crear cuenta")
        rule.onNodeWithText("Enter a username, email, and password.").assertExists()
        assertEquals(null, FirebaseAuthManager.currentUser())
    }

    @Test
    fun theDemoAccountSignsInAndWrongCredentialsAreRefused() {
        field("Password").performTextReplacement("wrong-password")
        submit("Entrar")
        rule.onNodeWithText("Use the prefilled demo credentials.").assertExists()

        field("Password").performTextReplacement("Demo123!")
        submit("Entrar")
        rule.onNodeWithContentDescription("SC Fitness Logo").assertDoesNotExist()
    }

    @Test
    fun forgotPasswordSendsMailOnlyForARegisteredEmail() {
        // Registered outside the screen with empty callbacks, then signed out so the screen stays
        // on sign-in; only this email has an account.
        FirebaseAuthManager.register("reset.me@example.com", "secret1", {}, {})
        FirebaseAuthManager.logout()

        field("Email").performTextReplacement("reset.me@example.com")
        submit("Forgot password?")
        rule.onNodeWithText("Password reset email sent. Check your inbox.").assertExists()

        field("Email").performTextReplacement("nobody@example.com")
        submit("Forgot password?")
        // Matched as a substring because the shown error text may run longer than this prefix.
        rule.onNodeWithText("There is no user record", substring = true).assertExists()
    }

    @Test
    fun aUsernameTakenByAnotherAccountIsRefused() {
        var error = ""
        // The two usernames differ only by the leading @ and letter case, and the second is
        // refused, so the check treats them as the same name.
        FirestoreManager.saveUserProfile("uid-first", "First", "@Taken_Name", "first@example.com", "user")
        rule.waitForIdle()
        FirestoreManager.saveUserProfile("uid-second", "Second", "taken_name", "second@example.com", "user", onError = { error = it })
        rule.waitForIdle()
        assertEquals("That username is already taken", error)
        // Nothing is written for the refused account.
        assertEquals(false, FirebaseFirestore.getInstance().collection("users").document("uid-second").get().result.exists())
    }
}

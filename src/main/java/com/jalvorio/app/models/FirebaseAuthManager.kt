package com.jalvorio.app.models

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * The app's one door to Firebase Authentication; it shares the session that FirebaseAuth itself
 * reports. Every callback runs on the main thread.
 */
object FirebaseAuthManager {
    /**
     * Looked up on every use rather than held in a field, so each call reads the session
     * FirebaseAuth holds at that moment.
     */
    private val auth: FirebaseAuth get() = FirebaseAuth.getInstance()

    fun currentUser(): FirebaseUser? = auth.currentUser

    fun register(
        email: String,
        password: String,
        onSuccess: (FirebaseUser?) -> Unit,
        onError: (String) -> Unit
    ) {
        // Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
        // spaces in it count.
        auth.createUserWithEmailAndPassword(email.trim(), password)
            .addOnSuccessListener { onSuccess(it.user) }
            .addOnFailureListener { onError(it.message ?: "Registration failed") }
    }

    // Registration goes on inside these two callbacks, so they run on failure too.
    fun sendEmailVerification(onComplete: () -> Unit) {
        // With nobody signed in, nothing is sent, but onComplete still runs so the caller's flow
        // carries on.
        val user = auth.currentUser ?: return onComplete()
        user.sendEmailVerification().addOnCompleteListener { onComplete() }
    }

    fun deleteCurrentAccount(onComplete: () -> Unit) {
        // As above: with no current user, nothing is deleted and onComplete still runs.
        val user = auth.currentUser ?: return onComplete()
        user.delete().addOnCompleteListener { onComplete() }
    }

    fun sendPasswordReset(email: String, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        auth.sendPasswordResetEmail(email.trim())
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onFailure(it.message ?: "Could not send the reset email") }
    }

    fun logout() = auth.signOut()
}

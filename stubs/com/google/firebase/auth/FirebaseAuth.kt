// Stand-in for the Firebase Authentication SDK, a sign-in service that cannot be had here: accounts
// are kept in memory for this process, and mail is never sent. Only the members the app calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    private val accounts = LinkedHashMap<String, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        val key = email.trim().lowercase()
        when {
            !key.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) ->
                Tasks.forException(FirebaseAuthException("The email address is badly formatted."))
            password.length < 6 ->
                Tasks.forException(FirebaseAuthException("The given password is invalid. Password should be at least 6 characters."))
            key in accounts ->
                Tasks.forException(FirebaseAuthException("The email address is already in use by another account."))
            else -> {
                val user = FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), key, this)
                accounts[key] = user
                currentUser = user
                Tasks.forResult(AuthResult(user))
            }
        }
    }

    fun sendPasswordResetEmail(email: String): Task<Void> = synchronized(this) {
        if (email.trim().lowercase() in accounts) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted."))
    }

    fun signOut() = synchronized(this) { currentUser = null }

    internal fun remove(user: FirebaseUser) = synchronized(this) {
        accounts.remove(user.email)
        if (currentUser == user) currentUser = null
    }

    companion object {
        private val sharedInstance by lazy { FirebaseAuth() }

        fun getInstance(): FirebaseAuth = sharedInstance
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, private val auth: FirebaseAuth) {
    /**
     * Always null in this stub; the real user reports the name set on its profile with
     * updateProfile.
     */
    val displayName: String? = null

    /**
     * Nothing here ever sets this to true, so it stays false; the real SDK reports true once the
     * address is verified and the user is reloaded.
     */
    var isEmailVerified: Boolean = false
        private set

    fun sendEmailVerification(): Task<Void> = Tasks.forResult(null)

    fun delete(): Task<Void> {
        auth.remove(this)
        return Tasks.forResult(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(message: String) : Exception(message)

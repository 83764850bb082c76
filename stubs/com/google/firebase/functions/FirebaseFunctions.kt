// Stand-in for the Firebase Cloud Functions SDK and the server code behind it, which are not here.
// The one callable the app uses, deleteMyAccount, deletes the signed-in account and its user data
// in the other stand-ins.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val sharedInstance by lazy { FirebaseFunctions() }

        fun getInstance(): FirebaseFunctions = sharedInstance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    /**
     * Runs and completes before returning; the SDK's task completes after the server replies.
     */
    fun call(): Task<HttpsCallableResult> {
        if (name != "deleteMyAccount") return Tasks.forException(FirebaseFunctionsException("NOT_FOUND: $name"))
        val user = FirebaseAuth.getInstance().currentUser
            ?: return Tasks.forException(FirebaseFunctionsException("UNAUTHENTICATED: sign in first."))
        FirebaseFirestore.getInstance().deleteTree("users/${user.uid}")
        user.delete()
        return Tasks.forResult(HttpsCallableResult())
    }
}

class HttpsCallableResult internal constructor()

class FirebaseFunctionsException(message: String) : Exception(message)

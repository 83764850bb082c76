/*
 * Calls the backend callable "deleteMyAccount" and reports success or failure through callbacks.
 */
package com.jalvorio.app.models

import com.google.firebase.functions.FirebaseFunctions

object AccountDeletionManager {
    fun deleteAccount(
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        val deleteAccountFunction = FirebaseFunctions.getInstance().getHttpsCallable("deleteMyAccount")

        // deleteAccount returns before either callback fires; a failure with no message gets a
        // fixed fallback text.
        deleteAccountFunction.call()
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { exception ->
                onError(exception.message ?: "Could not delete the account.")
            }
    }
}

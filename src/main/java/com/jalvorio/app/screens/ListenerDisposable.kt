package com.jalvorio.app.screens

import androidx.compose.runtime.DisposableEffectResult

class ListenerDisposable(
    private val registration: com.google.firebase.firestore.ListenerRegistration
) : DisposableEffectResult {
    /**
     * Removes the Firestore listener when the effect leaves composition, stopping further snapshot
     * callbacks.
     */
    override fun dispose() {
        registration.remove()
    }
}

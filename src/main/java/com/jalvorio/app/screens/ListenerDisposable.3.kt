package com.jalvorio.app.screens

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

/** Removes the Firestore listener when the effect leaves composition. */
private class ListenerDisposable(
    private val registration: ListenerRegistration,
) : DisposableEffectResult {
    /**
     * Called once when the effect leaves composition or its keys change, so the listener stops
     * delivering snapshots.
     */
    override fun dispose() {
        registration.remove()
    }
}

/*
 * Removes a Firestore listener registration when a Compose disposable effect is disposed, either
 * through a wrapper class or through a scope extension.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.google.firebase.firestore.ListenerRegistration

/** Removes the Firestore listener when the effect leaves composition. */
class ListenerDisposable(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}

/**
 * Use as the effect block's last expression so its result is returned.
 */
internal fun DisposableEffectScope.removeListenerOnDispose(listener: ListenerRegistration): DisposableEffectResult =
        onDispose {
            listener.remove()
        }

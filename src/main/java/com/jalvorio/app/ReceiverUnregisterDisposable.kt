/*
 * A Compose effect result that unregisters the steps broadcast receiver from its context when the
 * effect leaves composition.
 */
package com.jalvorio.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class ReceiverUnregisterDisposable(
    val context: Context,
    val receiver: StepsBroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}

/*
 * Packs the three rest-timer states into a no-argument function that calls startRestTimer with
 * them.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.MutableState

internal class StartRestTimerAction(
    private val restDuration: MutableState<Int>,
    private val restSecondsRemaining: MutableState<Int>,
    private val restEndTimeMillis: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        startRestTimer(restDuration, restSecondsRemaining, restEndTimeMillis)
    }
}

/*
 * Renders the rest-timer card in a lazy list. It reads the remaining seconds and the chosen
 * duration from shared mutable states, and its callbacks write to those states and to the end-time
 * state. Starting passes all three states to startRestTimer, while adding time and skipping change
 * the end time directly.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.math.max

internal class RestTimerItem(
    private val showSpanish: Boolean,
    private val restSecondsRemaining: MutableState<Int>,
    private val restDuration: MutableState<Int>,
    private val restEndTimeMillis: MutableState<Long>,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // Each callback is remembered without keys, so the same lambda survives recompositions and
        // keeps the state objects it first captured. The card's value arguments are read again on
        // each recomposition.
        RestTimerCard(
            secondsRemaining = restSecondsRemaining.value,
            durationSeconds = restDuration.value,
            showSpanish = showSpanish,
            onDurationChange = remember {
                { value: Int ->
                    restDuration.value = value
                }
            },
            onStart = remember {
                {
                    startRestTimer(
                        durationState = restDuration,
                        secondsRemainingState = restSecondsRemaining,
                        endTimeMillisState = restEndTimeMillis
                    )
                }
            },
            onAddTime = remember {
                {
                    // Adds 15 seconds, counting from now if the timer has already ended
                    restEndTimeMillis.value =
                        max(restEndTimeMillis.value, System.currentTimeMillis()) + 15_000L
                }
            },
            onSkip = remember {
                {
                    // Skipping clears the end time and also zeroes the remaining count itself, so
                    // the card shows 0 at once.
                    restEndTimeMillis.value = 0L
                    restSecondsRemaining.value = 0
                }
            }
        )
    }
}

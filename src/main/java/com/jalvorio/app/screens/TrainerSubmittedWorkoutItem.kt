/*
 * Shows one trainer-submitted workout, held as an untyped key-value map, as a card in a lazy list
 * item.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TrainerSubmittedWorkoutItem(
    private val workout: Map<String, Any>,
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        TrainerSubmittedWorkoutCard(
            workout = workout,
            showSpanish = showSpanish
        )
    }
}

package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvorio.app.models.ClientWorkoutLog

/** Lazy list item content that shows the history card for a single exercise. */
internal class ClientWorkoutHistoryItemContent(
    private val exerciseName: String,
    private val exerciseLogs: List<ClientWorkoutLog>,
    private val showSpanish: Boolean
) {
    /**
     * Declared as an operator so the instance can be called like a function, taking the lazy item
     * scope as its argument.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The card receives only the values fixed at construction, so showing changed logs or
        // language needs a new instance.
        ClientWorkoutHistoryCard(
            exerciseName = exerciseName,
            exerciseLogs = exerciseLogs,
            showSpanish = showSpanish
        )
    }
}

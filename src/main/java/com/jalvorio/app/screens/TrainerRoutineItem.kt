/*
 * Renders one trainer-assigned routine as a lazy-list item by passing the routine map, the
 * optional completed-workout map and the precomputed status text and type straight to
 * TrainerRoutineDayDetailCard.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.TrainerRoutineItem(
    routine: Map<String, Any?>,
    completedWorkout: Map<String, Any?>?,
    statusText: String,
    statusType: ProgressCalendarStatus,
    showSpanish: Boolean,
) {
    TrainerRoutineDayDetailCard(
        routine = routine,
        completedWorkout = completedWorkout,
        statusText = statusText,
        statusType = statusType,
        showSpanish = showSpanish,
    )
}

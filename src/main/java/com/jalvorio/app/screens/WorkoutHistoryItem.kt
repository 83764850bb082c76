/*
 * Renders the workout at a given index as a history card whose expanded flag is kept in a shared
 * map keyed by workout id.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.CompletedWorkout

@Composable
internal fun LazyItemScope.WorkoutHistoryItem(
    index: Int,
    items: List<CompletedWorkout>,
    expandedWorkoutState: SnapshotStateMap<Long, Boolean>,
    weightUnit: String,
    showSpanish: Boolean,
) {
    val workout = items[index]
    WorkoutHistoryCard(
        workout = workout,
        expanded = expandedWorkoutState[workout.id] ?: false,
        weightUnit = weightUnit,
        showSpanish = showSpanish,
        onToggle = remember(workout) {
            {
                expandedWorkoutState[workout.id] = !(expandedWorkoutState[workout.id] ?: false)
            }
        },
    )
}

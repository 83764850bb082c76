/*
 * Connects the calendar card to state owned by the caller. It reads the current values of three
 * MutableState holders and hands them over as plain values, so reading them here makes this item
 * recompose when they change.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvorio.app.models.CompletedWorkout

@Composable
internal fun LazyItemScope.WorkoutCalendarItem(
    workoutHistory: List<CompletedWorkout>,
    personalOccurrences: List<PersonalRoutineOccurrence>,
    showSpanish: Boolean,
    assignedTrainerRoutines: androidx.compose.runtime.MutableState<List<Map<String, Any?>>>,
    completedTrainerWorkouts: androidx.compose.runtime.MutableState<List<Map<String, Any?>>>,
    selectedDayTimestamp: androidx.compose.runtime.MutableState<Long?>,
) {
    WorkoutCalendarCard(
        workoutHistory = workoutHistory,
        personalOccurrences = personalOccurrences,
        assignedTrainerRoutines = assignedTrainerRoutines.value,
        completedTrainerWorkouts = completedTrainerWorkouts.value,
        selectedDayTimestamp = selectedDayTimestamp.value,
        showSpanish = showSpanish,
        onDaySelected = { selectedDayTimestamp.value = it },
    )
}

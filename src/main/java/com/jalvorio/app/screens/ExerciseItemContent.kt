/*
 * Renders one exercise row of a lazy list by position. It takes the item at the given index from a
 * mixed list and builds a remembered click handler that saves the scroll position and selects the
 * exercise. It passes that handler to ExerciseRow together with the routine, the language flag and
 * the change callback.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jalvorio.app.models.Exercise

class ExerciseItemContent(
    private val items: List<Any?>,
    private val routine: MutableList<Exercise>,
    private val showSpanish: Boolean,
    private val exerciseListState: LazyListState,
    private val onRoutineChanged: () -> Unit,
    private val savedListIndex: MutableState<Int>,
    private val savedListOffset: MutableState<Int>,
    private val selectedExercise: MutableState<Exercise?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This throws if the item here is not an Exercise or the index is out of range.
        val exercise = items[index] as Exercise
        val onClick = remember(exerciseListState, exercise) {
            ExerciseCardClick(exerciseListState, exercise, savedListIndex, savedListOffset, selectedExercise)
        }
        ExerciseRow(
            exercise = exercise,
            routine = routine,
            showSpanish = showSpanish,
            onClick = onClick,
            onRoutineChanged = onRoutineChanged,
        )
    }
}

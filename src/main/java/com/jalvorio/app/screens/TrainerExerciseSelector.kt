/*
 * Click action that stores the trainer exercise list's first visible index and scroll offset in
 * two shared states, then marks the exercise as selected. The position is recorded before the
 * selection changes.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Exercise

internal class TrainerExerciseSelector(
    private val trainerExerciseListState: LazyListState,
    private val exercise: Exercise,
    private val savedTrainerExerciseListIndexState: MutableState<Int>,
    private val savedTrainerExerciseListOffsetState: MutableState<Int>,
    private val selectedExerciseDetailsState: MutableState<Exercise?>
) : () -> Unit {
    override fun invoke() {
        savedTrainerExerciseListIndexState.value = trainerExerciseListState.firstVisibleItemIndex
        savedTrainerExerciseListOffsetState.value =
            trainerExerciseListState.firstVisibleItemScrollOffset
        selectedExerciseDetailsState.value = exercise
    }
}

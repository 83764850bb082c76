/*
 * Handles a click by capturing where the list is scrolled, as the first visible item index plus
 * its pixel offset, into shared state. It then publishes the exercise as the selected one, and
 * that last write is what other code observes.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Exercise

// Remembers the current scroll position of the list, then selects the exercise.
internal class ExerciseRowClick(
    private val exerciseListState: LazyListState,
    private val exercise: Exercise,
    private val savedListIndex: MutableState<Int>,
    private val savedListOffset: MutableState<Int>,
    private val selectedExercise: MutableState<Exercise?>,
) : () -> Unit {
    override operator fun invoke() {
        savedListIndex.value = exerciseListState.firstVisibleItemIndex
        savedListOffset.value = exerciseListState.firstVisibleItemScrollOffset
        selectedExercise.value = exercise
    }
}

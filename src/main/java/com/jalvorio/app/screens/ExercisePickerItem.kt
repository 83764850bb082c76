/*
 * Renders one row of the exercise picker. It takes the exercise at the given index, checks whether
 * the routine already holds it, and passes select and add callbacks to ExercisePickerCard. The
 * callbacks write to the shared MutableState values for list position, selected details and save
 * message.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.RoutineExercise

/**
 * Item individual en la lista de picker.
 */
internal class ExercisePickerItem(
    private val items: List<Exercise>,
    private val showSpanish: Boolean,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val trainerExerciseListState: LazyListState,
    private val context: Context,
    private val currentUserId: String,
    private val client: Client,
    private val savedTrainerExerciseListIndex: MutableState<Int>,
    private val savedTrainerExerciseListOffset: MutableState<Int>,
    private val selectedExerciseDetails: MutableState<Exercise?>,
    private val saveMessage: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or this lookup throws.
        val item = items[index]
        // A match needs both name and category, so the same name in another category counts as not
        // in the routine. Reading the snapshot list here recomposes the row when the routine
        // changes.
        val isInRoutine = routine.any { it.exercise.name == item.name && it.exercise.category == item.category }
        
        // Pre-calcular callbacks para evitar recomposición
        val onSelect = remember(item, trainerExerciseListState) {
            TrainerExerciseSelector(
                trainerExerciseListState = trainerExerciseListState,
                exercise = item,
                savedTrainerExerciseListIndexState = savedTrainerExerciseListIndex,
                savedTrainerExerciseListOffsetState = savedTrainerExerciseListOffset,
                selectedExerciseDetailsState = selectedExerciseDetails
            )
        }
        
        // Keyed on the routine, context, user id and client. Changing any of these builds a new
        // adder for this item.
        val onAdd = remember(item, routine, context, currentUserId, client) {
            AddExerciseToRoutine(
                routine = routine,
                exercise = item,
                context = context,
                currentUserId = currentUserId,
                client = client,
                saveMessageState = saveMessage
            )
        }
        
        ExercisePickerCard(
            exercise = item,
            showSpanish = showSpanish,
            isInRoutine = isInRoutine,
            onSelect = onSelect,
            onAdd = onAdd
        )
    }
}

/*
 * Action that appends the exercise to the shared routine, saves the whole list for the client
 * through saveClientRoutine, then clears the save message.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.RoutineExercise

internal class AddExerciseToRoutine(
    private val routine: SnapshotStateList<RoutineExercise>,
    private val exercise: Exercise,
    private val context: Context,
    private val currentUserId: String,
    private val client: Client,
    private val saveMessageState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The append happens before the save, so the saved routine includes the new entry. Each
        // call adds another entry, even when the exercise is already present.
        routine.add(RoutineExercise(exercise = exercise))
        saveClientRoutine(
            context = context,
            currentUserId = currentUserId,
            client = client,
            routine = routine
        )
        saveMessageState.value = ""
    }
}

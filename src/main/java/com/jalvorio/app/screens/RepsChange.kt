/*
 * Updates the reps text of one set and is called with the set index and the new value. The edited
 * list is copied into the client's draft. While isLoggingWorkout is false, every set is turned
 * into a WorkoutSet, and the routine entry is replaced and saved.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet

internal class RepsChange(
    private val setInputs: MutableList<ExerciseSetInput>,
    private val client: Client,
    private val exerciseKey: String,
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val context: Context,
    private val currentUserId: String,
    private val isLoggingWorkoutState: MutableState<Boolean>,
    private val saveMessageState: MutableState<String>
) : (Int, String) -> Unit {
    override fun invoke(index: Int, value: String) {
        // The index must fall within setInputs; the value is stored as the raw string, not parsed.
        setInputs[index] = setInputs[index].copy(reps = value)
        ClientWorkoutDraftStore.loadClientDraft(client.id)[exerciseKey] = setInputs.toMutableList()
        if (!isLoggingWorkout(isLoggingWorkoutState)) {
            val routineIndex = routine.indexOf(routineExercise)
            if (routineIndex >= 0) {
                routine[routineIndex] = routineExercise.copy(
                    sets = setInputs.map { WorkoutSet(reps = it.reps, weight = it.weight) }.toMutableList()
                )
                saveClientRoutine(context, currentUserId, client, routine)
            }
        }
        setSaveMessage(saveMessageState, "")
    }
}

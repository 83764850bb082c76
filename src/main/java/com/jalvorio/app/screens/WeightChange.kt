/*
 * Updates the weight text of one set and matches RepsChange except for the field it changes. The
 * list copy goes into the client's draft map. When isLoggingWorkout is false, the routine entry is
 * rebuilt from all sets and saved.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet

internal class WeightChange(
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
        // Only the weight changes; copy keeps the set's reps as they were.
        setInputs[index] = setInputs[index].copy(weight = value)
        ClientWorkoutDraftStore.loadClientDraft(client.id)[exerciseKey] = setInputs.toMutableList()
        if (!isLoggingWorkout(isLoggingWorkoutState)) {
            val routineIndex = routine.indexOf(routineExercise)
            if (routineIndex >= 0) {
                // Each WorkoutSet takes its reps and weight from the inputs, so the saved sets
                // match the inputs after this edit.
                routine[routineIndex] = routineExercise.copy(
                    sets = setInputs.map { WorkoutSet(reps = it.reps, weight = it.weight) }.toMutableList()
                )
                saveClientRoutine(context, currentUserId, client, routine)
            }
        }
        setSaveMessage(saveMessageState, "")
    }
}

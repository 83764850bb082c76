/*
 * Removes the set at a given index from one exercise, then passes the list on like the other set
 * actions. A copy goes into the client's draft, and only when no workout is being logged is the
 * routine entry rebuilt and saved.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet

internal class RemoveSetAction(
    private val setInputs: MutableList<ExerciseSetInput>,
    private val client: Client,
    private val exerciseKey: String,
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val context: Context,
    private val currentUserId: String,
    private val isLoggingWorkoutState: MutableState<Boolean>,
    private val saveMessageState: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The last remaining set is cleared instead of removed
        if (setInputs.size > 1) {
            setInputs.removeAt(index)
        } else {
            setInputs[0] = ExerciseSetInput()
        }
        ClientWorkoutDraftStore.loadClientDraft(client.id)[exerciseKey] = setInputs.toMutableList()
        if (!isLoggingWorkout(isLoggingWorkoutState)) {
            // indexOf returns -1 when no equal entry exists, and then nothing is replaced or
            // saved.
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

/*
 * Appends a blank set to one exercise and passes the change on, as a no-argument function object.
 * The new list goes into the client's draft map under the exercise key. Only while
 * isLoggingWorkout is false is the matching routine entry rebuilt and saved.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutSet

internal class AddSetAction(
    private val setInputs: MutableList<ExerciseSetInput>,
    private val client: Client,
    private val exerciseKey: String,
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val context: Context,
    private val currentUserId: String,
    private val isLoggingWorkoutState: MutableState<Boolean>,
    private val saveMessageState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        setInputs += ExerciseSetInput()
        // toMutableList stores a copy, so the draft stays as written until the next action writes
        // it again.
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

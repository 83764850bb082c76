/*
 * Drops one exercise from each place it is held: the routine list, the in-memory log map and the
 * client's draft map, the last two by the same exercise key. It then saves the shortened routine.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise

internal class RemoveExerciseAction(
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val exerciseLogs: MutableMap<String, MutableList<ExerciseSetInput>>,
    private val exerciseKey: String,
    private val client: Client,
    private val context: Context,
    private val currentUserId: String,
    private val saveMessageState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        routine.remove(routineExercise)
        exerciseLogs.remove(exerciseKey)
        ClientWorkoutDraftStore.loadClientDraft(client.id).remove(exerciseKey)
        // Runs after the removals, so the routine it saves no longer contains the exercise.
        saveClientRoutine(context, currentUserId, client, routine)
        setSaveMessage(saveMessageState, "")
    }
}

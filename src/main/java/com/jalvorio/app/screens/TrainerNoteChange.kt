/*
 * Records a trainer note for one exercise, first in the trainerNotes map and then on the matching
 * routine entry, which is saved. Unlike the set actions, it checks no logging state, so the
 * routine is saved whenever an equal entry is found.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise

internal class TrainerNoteChange(
    private val trainerNotes: MutableMap<String, String>,
    private val exerciseKey: String,
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val context: Context,
    private val currentUserId: String,
    private val client: Client,
    private val saveMessageState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        trainerNotes[exerciseKey] = value
        val routineIndex = routine.indexOf(routineExercise)
        if (routineIndex >= 0) {
            routine[routineIndex] = routineExercise.copy(trainerNote = value)
            saveClientRoutine(context, currentUserId, client, routine)
        }
        setSaveMessage(saveMessageState, "")
    }
}

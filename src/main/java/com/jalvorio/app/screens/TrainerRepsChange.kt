/*
 * Edits the reps of one trainer set in memory only; nothing is written to the draft map or saved.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.MutableState

internal class TrainerRepsChange(
    private val trainerSetInputs: MutableList<ExerciseSetInput>,
    private val saveMessageState: MutableState<String>
) : (Int, String) -> Unit {
    override fun invoke(index: Int, value: String) {
        trainerSetInputs[index] = trainerSetInputs[index].copy(reps = value)
        setSaveMessage(saveMessageState, "")
    }
}

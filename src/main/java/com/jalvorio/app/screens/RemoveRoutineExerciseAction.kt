/*
 * Gives a routine exercise's delete action as a no-argument function that edits the shared routine
 * list in place.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineTemplate

/**
 * Removes one exercise from the routine, saves the templates and notifies the caller.
 */
internal class RemoveRoutineExerciseAction(
    private val routine: MutableList<RoutineExercise>,
    private val routineExercise: RoutineExercise,
    private val onRoutineChanged: () -> Unit,
    private val currentUserId: String?,
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val context: Context,
    private val activeTemplateId: MutableState<String>,
    private val scheduleWeekdays: SnapshotStateList<Int>,
    private val scheduleEnabled: MutableState<Boolean>,
    private val scheduleStartDate: MutableState<String>,
    private val scheduleMonths: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // remove drops only the first element equal to routineExercise. If none matches, the list
        // stays the same, but the templates are still saved and the callback still runs.
        routine.remove(routineExercise)

        // The list just edited is passed here, so the save sees the routine without the removed
        // exercise.
        persistTemplates(
            currentUserId,
            routineTemplates,
            routine,
            context,
            activeTemplateId,
            scheduleWeekdays,
            scheduleEnabled,
            scheduleStartDate,
            scheduleMonths
        )

        // Called last, after both the edit and the save.
        onRoutineChanged()
    }
}

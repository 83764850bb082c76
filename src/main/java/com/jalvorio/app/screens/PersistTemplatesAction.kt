/*
 * Wraps a save of the routine templates, followed by a change callback, as a no-argument function
 * that can be passed wherever a () -> Unit is expected.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineTemplate

internal class PersistTemplatesAction(
    private val onRoutineChanged: () -> Unit,
    private val currentUserId: String?,
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val routine: List<RoutineExercise>,
    private val context: Context,
    private val activeTemplateId: MutableState<String>,
    private val scheduleWeekdays: SnapshotStateList<Int>,
    private val scheduleEnabled: MutableState<Boolean>,
    private val scheduleStartDate: MutableState<String>,
    private val scheduleMonths: MutableState<String>
) : () -> Unit {
    override fun invoke() {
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

        // Runs after persistTemplates returns, so the caller is notified only once the save call
        // has been made.
        onRoutineChanged()
    }
}

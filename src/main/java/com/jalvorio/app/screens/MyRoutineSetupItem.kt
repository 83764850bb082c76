/*
 * Builds the routine setup card for a lazy list by looking up the active template by id and
 * passing its name, the exercise count and the schedule flag to GuidedRoutineSetupCard.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineTemplate

internal class MyRoutineSetupItem(
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val showSpanish: Boolean,
    private val routine: List<RoutineExercise>,
    private val onOpenExercises: () -> Unit,
    private val activeTemplateId: MutableState<String>,
    private val scheduleEnabled: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke() {
        // When no template carries the active id, activeTemplate is null and the name falls back
        // to the localized default; with duplicate ids the first match wins.
        val activeTemplate = routineTemplates.firstOrNull { it.id == activeTemplateId.value }
        GuidedRoutineSetupCard(
            routineName = activeTemplate?.name ?: if (showSpanish) "Mi rutina" else "My routine",
            exerciseCount = routine.size,
            scheduleEnabled = scheduleEnabled.value,
            timerEnabled = false,
            showSpanish = showSpanish,
            onOpenExercises = onOpenExercises
        )
    }
}

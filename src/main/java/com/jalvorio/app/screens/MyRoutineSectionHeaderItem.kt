/*
 * Builds the header line shown above the routine being edited in a lazy list: a title naming the
 * active template and a count of the routine's exercises, each in Spanish or English depending on
 * showSpanish.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineTemplate

class MyRoutineSectionHeaderItem(
    private val showSpanish: Boolean,
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val routine: List<RoutineExercise>,
    private val activeTemplateId: MutableState<String>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The title looks up the template whose id equals activeTemplateId; when none matches, for
        // example with an empty template list, it falls back to "Mi rutina" or "My routine".
        RoutineSectionHeader(
            if (showSpanish) {
                "Editando: ${routineTemplates.firstOrNull { it.id == activeTemplateId.value }?.name ?: "Mi rutina"}"
            } else {
                "Editing: ${routineTemplates.firstOrNull { it.id == activeTemplateId.value }?.name ?: "My routine"}"
            },
            if (showSpanish) "${routine.size} ejercicios" else "${routine.size} exercises"
        )
    }
}

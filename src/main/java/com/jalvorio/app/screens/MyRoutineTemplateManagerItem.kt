/*
 * Connects the template manager card to state shared with the rest of the routine screen.
 * Selecting a template and deleting one both end in activateTemplate, which is given the routine,
 * the schedule fields, the message and the saved and editor flags together, so they switch to the
 * new template as one step. Creating or renaming a template only sets the dialog mode, the name
 * input and the dialog's visibility flag. Deleting also persists the shortened list when a user id
 * is present.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage

class MyRoutineTemplateManagerItem(
    private val routineTemplates: SnapshotStateList<RoutineTemplate>,
    private val showSpanish: Boolean,
    private val currentUserId: String?,
    private val activeTemplateId: MutableState<String>,
    private val routine: MutableList<RoutineExercise>,
    private val scheduleEnabled: MutableState<Boolean>,
    private val scheduleStartDate: MutableState<String>,
    private val scheduleWeekdays: SnapshotStateList<Int>,
    private val scheduleMonths: MutableState<String>,
    private val context: Context,
    private val scheduleSaved: MutableState<Boolean>,
    private val scheduleEditorOpen: MutableState<Boolean>,
    private val onRoutineChanged: () -> Unit,
    private val scheduleMessage: MutableState<String>,
    private val templateDialogMode: MutableState<String>,
    private val templateNameInput: MutableState<String>,
    private val showTemplateNameDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Each callback is wrapped in remember, keyed on the state holder objects rather than
        // their values, so the lambda keeps its identity across recompositions and still reads
        // current values when it is invoked.
        RoutineTemplateManagerCard(
            templates = routineTemplates,
            activeTemplateId = activeTemplateId.value,
            showSpanish = showSpanish,
            onTemplateSelected = remember(
                currentUserId,
                routineTemplates,
                activeTemplateId,
                routine,
                scheduleEnabled,
                scheduleStartDate,
                scheduleWeekdays,
                scheduleMonths,
                context,
                scheduleSaved,
                scheduleEditorOpen,
                onRoutineChanged
            ) {
                { template: RoutineTemplate ->
                    activateTemplate(
                        routine,
                        scheduleWeekdays,
                        currentUserId,
                        onRoutineChanged,
                        routineTemplates,
                        context,
                        activeTemplateId,
                        scheduleEnabled,
                        scheduleStartDate,
                        scheduleMonths,
                        scheduleMessage,
                        scheduleSaved,
                        scheduleEditorOpen,
                        template
                    )
                }
            },
            onCreateTemplate = remember {
                {
                    // Create mode starts the name dialog with an empty input.
                    templateDialogMode.value = "create"
                    templateNameInput.value = ""
                    showTemplateNameDialog.value = true
                }
            },
            onRenameTemplate = remember(routineTemplates, activeTemplateId) {
                {
                    // Rename mode pre-fills the input with the active template's name, or with an
                    // empty string when no template matches activeTemplateId.
                    templateDialogMode.value = "rename"
                    templateNameInput.value = routineTemplates.firstOrNull { it.id == activeTemplateId.value }?.name.orEmpty()
                    showTemplateNameDialog.value = true
                }
            },
            onDeleteTemplate = remember(
                routineTemplates,
                activeTemplateId,
                currentUserId,
                routine,
                scheduleEnabled,
                scheduleStartDate,
                scheduleWeekdays,
                scheduleMonths,
                context,
                scheduleSaved,
                scheduleEditorOpen,
                onRoutineChanged
            ) {
                {
                    // Deletion is ignored while only one template remains, so the list is never
                    // empty afterwards and the first() fallback below cannot throw.
                    if (routineTemplates.size > 1) {
                        // indexOfFirst returns -1 when no template has the active id, and in that
                        // case nothing is removed.
                        val currentIndex = routineTemplates.indexOfFirst { it.id == activeTemplateId.value }
                        if (currentIndex >= 0) {
                            routineTemplates.removeAt(currentIndex)
                        }
                        // Activate the template now at the removed position, or the first one
                        val fallback = routineTemplates.getOrNull(currentIndex.coerceAtMost(routineTemplates.lastIndex)) ?: routineTemplates.first()
                        // Example: with [A, B, C] and B active at index 1, removing B leaves [A,
                        // C], and index 1 selects C. With C active at index 2, [A, B] remains, 2
                        // is capped to lastIndex 1, and B is chosen. With index -1, getOrNull
                        // returns null, so A is used.
                        activateTemplate(
                            routine,
                            scheduleWeekdays,
                            currentUserId,
                            onRoutineChanged,
                            routineTemplates,
                            context,
                            activeTemplateId,
                            scheduleEnabled,
                            scheduleStartDate,
                            scheduleMonths,
                            scheduleMessage,
                            scheduleSaved,
                            scheduleEditorOpen,
                            fallback
                        )
                        // The list is saved after the fallback has been activated, and only for a
                        // non-null user id; without one, the deletion stays in memory only.
                        currentUserId?.let { userId -> RoutineTemplateStorage.saveAll(context, userId, routineTemplates) }
                    }
                }
            }
        )
    }
}

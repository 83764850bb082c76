/*
 * Renders the Save button of the template-name dialog. Depending on the dialog mode, it either
 * renames the active template or creates and activates a new empty template. The name, mode and
 * dialog visibility come from caller-owned state, and the dialog closes only after a non-blank
 * save. Saving goes through the caller's persistTemplates callback, and new templates are also
 * written directly with RoutineTemplateStorage.saveAll.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvorio.app.models.RoutineSchedule
import com.jalvorio.app.models.RoutineTemplate
import com.jalvorio.app.models.RoutineTemplateStorage

@Composable
internal fun SaveRoutineButton(
    routineTemplates: SnapshotStateList<RoutineTemplate>,
    activeTemplateIdState: MutableState<String>,
    currentUserId: String?,
    templateNameInputState: MutableState<String>,
    templateDialogModeState: MutableState<String>,
    showTemplateNameDialogState: MutableState<Boolean>,
    context: Context,
    showSpanish: Boolean,
    persistTemplates: () -> Unit,
    activateTemplate: (RoutineTemplate) -> Unit,
) {
    val activeTemplateId by activeTemplateIdState
    val templateNameInput by templateNameInputState
    val templateDialogMode by templateDialogModeState
    var showTemplateNameDialog by showTemplateNameDialogState
                    // The input is trimmed first, so "  Legs " is saved as "Legs", while an input
                    // of only spaces does nothing and leaves the dialog open.
                    Button(
                        onClick = {
                            val cleanName = templateNameInput.trim()
                            if (cleanName.isNotBlank()) {
                                // Any mode other than exactly "rename" takes the create path.
                                if (templateDialogMode == "rename") {
                                    val index = routineTemplates.indexOfFirst { it.id == activeTemplateId }
                                    // If no template has the active id, nothing is renamed, but
                                    // persistTemplates still runs.
                                    if (index >= 0) {
                                        // The element is replaced with a copy instead of being
                                        // changed in place, so the snapshot list registers the
                                        // change.
                                        routineTemplates[index] = routineTemplates[index].copy(name = cleanName)
                                    }
                                    persistTemplates()
                                } else {
                                    // This call runs before the new template is added, so it sees
                                    // the list without it; the saveAll below writes the list
                                    // including the new template and is skipped when currentUserId
                                    // is null.
                                    persistTemplates()
                                    val template = RoutineTemplate(
                                        id = java.util.UUID.randomUUID().toString(),
                                        name = cleanName,
                                        exercises = mutableListOf(),
                                        schedule = RoutineSchedule()
                                    )
                                    routineTemplates.add(template)
                                    activateTemplate(template)
                                    currentUserId?.let { uid -> RoutineTemplateStorage.saveAll(context, uid, routineTemplates) }
                                }
                                // This line is reached only with a non-blank name, and both
                                // branches close the dialog here.
                                showTemplateNameDialog = false
                            }
                        }
                    ) {
                        Text(if (showSpanish) "Guardar" else "Save")
                    }
}

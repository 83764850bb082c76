/*
 * Renders the Compose content of one exercise card in a trainer-assigned routine: name, category,
 * assigned sets, trainer note, a form-check request button and the previous best. Each set row
 * reads its starting values from the caller-owned actualSetsForExercise list and writes every
 * toggle or keystroke back into it, so the caller can read the logged values after the user edits
 * them. While the workout is started and the card is not completed, the rows are editable;
 * otherwise they show a read-only summary. The invoke operator must be called inside a
 * ColumnScope.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.FormCheckRequest

/**
 * All inputs are fixed for one instance except actualSetsForExercise, which this class both reads
 * and extends or mutates in place; the caller keeps ownership of that list and of the
 * onSetCompleted callback.
 */
internal class TrainerAssignedRoutineCardContent(
    private val exerciseName: String,
    private val exerciseCategory: String,
    private val showSpanish: Boolean,
    private val sets: List<Map<*, *>>,
    private val trainerNote: String,
    private val isCompleted: Boolean,
    private val assignmentId: String,
    private val trainerId: String,
    private val clientName: String?,
    private val assignedRoutineData: Map<String, Any?>?,
    private val scheduledDate: String?,
    private val formChecks: List<FormCheckRequest>,
    private val previousBestReps: String,
    private val previousBestWeight: String,
    private val actualSetsForExercise: MutableList<MutableMap<String, String>>,
    private val exerciseInputKey: String,
    private val isWorkoutStarted: Boolean,
    private val onSetCompleted: () -> Unit
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(14.dp)
        ) {
            Text(
                exerciseName,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            if (exerciseCategory.isNotBlank()) {
                Text(
                    exerciseCategory,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The count is the number of assigned set maps, so three entries show "3 assigned
            // sets" (or "3 series asignadas").
            Text(
                if (showSpanish) "${sets.size} series asignadas" else "${sets.size} assigned sets",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
            if (sets.isNotEmpty()) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.padding(top = 6.dp)
                ) {
                    // Sets are matched to logged entries by position, and missing entries are
                    // appended in order, so the list stays aligned. For example, with one logged
                    // entry and three sets, index 0 reuses it, index 1 appends (size becomes 2),
                    // and index 2 appends (size becomes 3).
                    sets.forEachIndexed { index, set ->
                        // First time a set is shown, seed the logged values from the assigned ones
                        val actualSet = if (index < actualSetsForExercise.size) {
                            actualSetsForExercise[index]
                        } else {
                            // Assigned values are used only when they are Strings; a missing key
                            // or a non-String value such as a number seeds an empty string.
                            mutableMapOf(
                                "reps" to (set["reps"] as? String ?: ""),
                                "weight" to (set["weight"] as? String ?: "")
                            ).also { actualSetsForExercise.add(it) }
                        }
                        // Keying remember on exerciseInputKey and index keeps each field's state
                        // across recompositions, and re-reads the map only when the key or
                        // position changes. The completed flag is stored in the map as the text
                        // "true" or "false", not as a Boolean.
                        val completed = remember(exerciseInputKey, index) {
                            mutableStateOf(actualSet["completed"] == "true")
                        }
                        val reps = remember(exerciseInputKey, index) {
                            mutableStateOf(actualSet["reps"] ?: "")
                        }
                        val weight = remember(exerciseInputKey, index) {
                            mutableStateOf(actualSet["weight"] ?: "")
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                if (showSpanish) "Serie ${index + 1}" else "Set ${index + 1}",
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // Editing is allowed only during a started workout on a card that is
                            // not already completed; in every other case the else branch shows
                            // plain text.
                            if (isWorkoutStarted && !isCompleted) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The toggle updates both the Compose state (for the icon) and
                                    // the shared map (for the caller). onSetCompleted fires only
                                    // when a set becomes completed, not when it is unmarked.
                                    IconButton(onClick = {
                                        completed.value = !completed.value
                                        actualSet["completed"] = completed.value.toString()
                                        if (completed.value) onSetCompleted()
                                    }) {
                                        Icon(
                                            if (completed.value) Icons.Default.CheckCircle else Icons.Default.TaskAlt,
                                            contentDescription = null,
                                            tint = if (completed.value) Color(0xFF22C55E) else MaterialTheme.colorScheme.onSurface.copy(
                                                alpha = 0.44f
                                            )
                                        )
                                    }
                                    // Each keystroke is stored exactly as typed, in both the state
                                    // and the map. The Decimal keyboard type only changes the
                                    // on-screen keyboard and does not validate the text.
                                    OutlinedTextField(
                                        value = reps.value,
                                        onValueChange = {
                                            reps.value = it
                                            actualSet["reps"] = it
                                        },
                                        label = { Text(if (showSpanish) "Reps" else "Reps") },
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                        singleLine = true,
                                        shape = RoundedCornerShape(14.dp),
                                        modifier = Modifier.weight(1f)
                                    )
                                    OutlinedTextField(
                                        value = weight.value,
                                        onValueChange = {
                                            weight.value = it
                                            actualSet["weight"] = it
                                        },
                                        label = { Text(if (showSpanish) "Peso" else "Weight") },
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                        singleLine = true,
                                        shape = RoundedCornerShape(14.dp),
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            } else {
                                // Blank values are shown as "-". For example, reps "10" and an
                                // empty weight produce "10 reps • - recommended weight".
                                Text(
                                    if (showSpanish) {
                                        "${reps.value.ifBlank { "-" }} reps • ${weight.value.ifBlank { "-" }} peso recomendado"
                                    } else {
                                        "${reps.value.ifBlank { "-" }} reps • ${weight.value.ifBlank { "-" }} recommended weight"
                                    },
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
            if (trainerNote.isNotBlank()) {
                Text(
                    if (showSpanish) "Nota: $trainerNote" else "Note: $trainerNote",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The form-check button appears only for an unfinished card that has both an
            // assignment id and a trainer id; a blank id in either hides it.
            if (!isCompleted && assignmentId.isNotBlank() && trainerId.isNotBlank()) {
                // The name falls back to "Routine" when the routine data is null, lacks the key,
                // or holds a non-String value.
                val routineName = assignedRoutineData?.get("routineName") as? String ?: "Routine"
                // The first request that matches both this assignment and this exercise name is
                // passed on; if none matches, null is passed.
                val formCheck = formChecks.firstOrNull { it.assignmentId == assignmentId && it.exerciseName == exerciseName }
                FormCheckRequestButton(assignmentId, trainerId, clientName.orEmpty(), routineName, exerciseName, scheduledDate.orEmpty(), formCheck, showSpanish)
            }
            // The line is shown when either value is present, and the missing one is printed as
            // "-". For example, a previous best weight of "40" with no reps shows "- reps • 40
            // weight".
            if (previousBestReps.isNotBlank() || previousBestWeight.isNotBlank()) {
                Text(
                    if (showSpanish) {
                        "Mejor previo: ${previousBestReps.ifBlank { "-" }} reps • ${previousBestWeight.ifBlank { "-" }} peso"
                    } else {
                        "Previous best: ${previousBestReps.ifBlank { "-" }} reps • ${previousBestWeight.ifBlank { "-" }} weight"
                    },
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

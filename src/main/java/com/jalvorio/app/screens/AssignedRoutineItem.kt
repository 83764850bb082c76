/*
 * Renders one trainer-assigned routine as a lazy list row and wires its toggle, start, rest and
 * complete actions to state the caller owns. Each per-routine value sits in shared snapshot maps
 * under one routine key, and workout inputs sit in a map whose keys begin with that key and a
 * slash. Starting a routine clears its inputs. Completing it saves them and, on success, clears
 * them again and reloads the assigned routines. Writes to these maps recompose the row, which
 * rebuilds a callback whenever that callback's remember keys change.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.FormCheckRequest

internal class AssignedRoutineItem(
    private val assignedRoutine: Map<String, Any?>,
    private val routineIndex: Int,
    private val assignedRoutineExpandedState: SnapshotStateMap<String, Boolean>,
    private val assignedWorkoutStartedState: SnapshotStateMap<String, Boolean>,
    private val assignedWorkoutMessages: SnapshotStateMap<String, String>,
    private val routineExercises: List<Map<*, *>>,
    private val showSpanish: Boolean,
    private val assignedWorkoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
    private val currentUserId: String?,
    private val clientFormChecks: MutableState<List<FormCheckRequest>>,
    private val restDuration: MutableState<Int>,
    private val restSecondsRemaining: MutableState<Int>,
    private val restEndTimeMillis: MutableState<Long>,
    private val showWorkoutCelebration: MutableState<Boolean>,
    private val assignedRoutineData: MutableState<Map<String, Any?>?>,
    private val assignedRoutineMessage: MutableState<String>,
    private val assignedRoutinesData: MutableState<List<Map<String, Any?>>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Assignments without an id fall back to a key built from their position in the list
        val routineKey = assignedRoutine["assignmentId"] as? String ?: "routine-$routineIndex"
        // A key missing from the map means the routine shows collapsed.
        val expanded = assignedRoutineExpandedState.getOrElse(routineKey) { false }
        // Only the exact status "completed" counts; a missing or different status leaves the
        // routine open to start.
        val isCompletedRoutine = (assignedRoutine["status"] as? String) == "completed"
        // A completed routine never shows as started, even if the started map still holds true for
        // its key.
        val workoutStarted = !isCompletedRoutine && assignedWorkoutStartedState.getOrElse(routineKey) { false }
        val message = assignedWorkoutMessages.getOrElse(routineKey) { "" }
        val formChecks = clientFormChecks.value
        // Keyed on expanded so the lambda flips the current value; without that key it would keep
        // writing the negation of the first value it saw.
        val onToggleRoutine = remember(routineKey, expanded) {
            { assignedRoutineExpandedState[routineKey] = !expanded }
        }
        // Keyed on isCompletedRoutine so the guard inside follows the routine's current status.
        val onStartWorkout = remember(isCompletedRoutine, routineKey) {
            // Does nothing for a completed routine; otherwise it marks the routine started,
            // expands it, clears its message and clears its own inputs.
            { if (!isCompletedRoutine) {
                assignedWorkoutStartedState.put(routineKey, true)
                assignedRoutineExpandedState.put(routineKey, true)
                assignedWorkoutMessages.put(routineKey, "")
                // Starting one routine must not wipe the inputs of another one already started.
                assignedWorkoutInputs.keys.removeAll { it.startsWith("$routineKey/") }
            }
            }
        }
        // Built once with no keys; it passes the same three state holders on every call.
        val onStartRest = remember {
            { startRestTimer(
                restDuration,
                restSecondsRemaining,
                restEndTimeMillis
            ) }
        }
        // Inputs are read when the lambda runs, not when it is built, so values typed after
        // composition are included.
        val onCompleteWorkout = remember(assignedRoutine, currentUserId, routineKey, showSpanish) {
            { val assignmentId = assignedRoutine["assignmentId"] as? String ?: ""
                val trainerId = assignedRoutine["trainerId"] as? String ?: ""
                val trainerName = assignedRoutine["trainerName"] as? String ?: ""
                val clientName = assignedRoutine["clientName"] as? String ?: ""
                val scheduledDate = assignedRoutine["scheduledDate"] as? String ?: ""
                if (!currentUserId.isNullOrBlank() && trainerId.isNotBlank() && assignmentId.isNotBlank()) {
                    // This routine's inputs are sent as its completed exercises, by exercise name;
                    // on success the routine is collapsed and reset, a celebration is shown and the
                    // assigned routines are reloaded.
                    FirestoreManager.saveCompletedTrainerWorkout(
                        assignmentId = assignmentId,
                        userId = currentUserId,
                        trainerId = trainerId,
                        trainerName = trainerName,
                        clientName = clientName,
                        scheduledDate = scheduledDate,
                        completedExercises = assignedWorkoutInputs.filterKeys { it.startsWith("$routineKey/") }.mapKeys { it.key.removePrefix("$routineKey/") },
                        onSuccess = {
                            assignedWorkoutStartedState.put(routineKey, false)
                            assignedRoutineExpandedState.put(routineKey, false)
                            assignedWorkoutInputs.keys.removeAll { it.startsWith("$routineKey/") }
                            assignedWorkoutMessages.put(
                                routineKey,
                                if (showSpanish) "Entrenamiento completado y enviado al entrenador." else "Workout completed and sent to trainer."
                            )
                            showWorkoutCelebration.value = true
                            refreshAssignedRoutines(
                                currentUserId,
                                assignedRoutineData,
                                assignedRoutineMessage,
                                assignedRoutinesData
                            )
                        },
                        onError = { error ->
                            assignedWorkoutMessages.put(
                                routineKey,
                                if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
                            )
                        }
                    )
                } else {
                    // Without a user, trainer or assignment id, nothing is saved and the same
                    // failure message as the error path is shown.
                    assignedWorkoutMessages[routineKey] =
                        if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
                }
            }
        }
        TrainerAssignedRoutineCard(
            assignedRoutine,
            routineExercises,
            formChecks,
            showSpanish,
            workoutStarted,
            isCompletedRoutine,
            message,
            expanded,
            assignedWorkoutInputs,
            routineKey,
            onToggleRoutine,
            onStartWorkout,
            onStartRest,
            onCompleteWorkout
        )
    }
}

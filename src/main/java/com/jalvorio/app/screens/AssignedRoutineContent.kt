/*
 * Renders the trainer-assigned routine card inside a lazy list and turns its callbacks into
 * changes on state holders shared with the caller. Starting a workout marks it started, expands
 * the card and empties the per-exercise inputs, and completing a set starts the rest timer. Saving
 * reads ids from the routine map and sends the inputs through FirestoreManager. On success it
 * resets the session, shows a celebration and refreshes the routine data. The inputs map is shared
 * between the card, which fills it, and the save path, which sends and clears it.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.FormCheckRequest

/**
 * Keeps no state of its own: every field is either a plain value fixed at construction or a
 * Compose state holder owned elsewhere, so any other reader of the same holders sees the writes
 * made here.
 */
@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
private class AssignedRoutineContent(
    private val assignedExercises: List<Map<*, *>>,
    private val showSpanish: Boolean,
    private val assignedWorkoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
    private val currentUserId: String?,
    private val assignedRoutineData: MutableState<Map<String, Any>?>,
    private val clientFormChecks: MutableState<List<FormCheckRequest>>,
    private val isAssignedWorkoutStarted: MutableState<Boolean>,
    private val assignedWorkoutCompletionMessage: MutableState<String>,
    private val isAssignedRoutineExpanded: MutableState<Boolean>,
    private val restDuration: MutableState<Int>,
    private val restSecondsRemaining: MutableState<Int>,
    private val restEndTimeMillis: MutableState<Long>,
    private val showWorkoutCelebration: MutableState<Boolean>,
    private val assignedRoutineMessage: MutableState<String>,
    private val assignedRoutinesData: MutableState<List<Map<String, Any>>>
) {
    /**
     * Reads each state value during composition, so the card recomposes whenever one of them
     * changes; the callbacks write back to those same holders.
     */
    @Composable
    fun LazyItemScope.Content() {
        val assignedRoutine = assignedRoutineData.value
        // Only the exact string "completed" counts, so a null routine or any other status leaves
        // the card startable. onStartWorkout captures this value as of the last composition.
        val isCompleted = assignedRoutine?.get("status") == "completed"
        // onSetCompleted passes the three rest-timer holders to startRestTimer each time a set is
        // marked done.
        TrainerAssignedRoutineCard(
            assignedRoutine = assignedRoutine,
            assignedExercises = assignedExercises,
            clientFormChecks = clientFormChecks.value,
            showSpanish = showSpanish,
            isWorkoutStarted = isAssignedWorkoutStarted.value,
            isCompleted = isCompleted,
            completionMessage = assignedWorkoutCompletionMessage.value,
            isExpanded = isAssignedRoutineExpanded.value,
            workoutInputs = assignedWorkoutInputs,
            sessionTitle = "legacy-assigned-routine",
            onToggleExpanded = {
                isAssignedRoutineExpanded.value = !isAssignedRoutineExpanded.value
            },
            onStartWorkout = {
                toggleWorkoutStart(
                    isCompleted = isCompleted,
                    assignedWorkoutInputs = assignedWorkoutInputs,
                    isAssignedWorkoutStarted = isAssignedWorkoutStarted,
                    isAssignedRoutineExpanded = isAssignedRoutineExpanded,
                    assignedWorkoutCompletionMessage = assignedWorkoutCompletionMessage
                )
            },
            onSetCompleted = {
                startRestTimer(restDuration, restSecondsRemaining, restEndTimeMillis)
            },
            onSaveWorkout = {
                saveTrainerWorkout(
                    currentUserId = currentUserId,
                    showSpanish = showSpanish,
                    assignedWorkoutInputs = assignedWorkoutInputs,
                    assignedRoutine = assignedRoutineData,
                    assignedWorkoutCompletionMessage = assignedWorkoutCompletionMessage,
                    isAssignedWorkoutStarted = isAssignedWorkoutStarted,
                    isAssignedRoutineExpanded = isAssignedRoutineExpanded,
                    showWorkoutCelebration = showWorkoutCelebration,
                    assignedRoutineMessage = assignedRoutineMessage,
                    assignedRoutinesData = assignedRoutinesData
                )
            }
        )
    }

    private fun toggleWorkoutStart(
        isCompleted: Boolean,
        assignedWorkoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
        isAssignedWorkoutStarted: MutableState<Boolean>,
        isAssignedRoutineExpanded: MutableState<Boolean>,
        assignedWorkoutCompletionMessage: MutableState<String>
    ) {
        // A completed routine cannot be started again, so nothing changes and any existing inputs
        // are kept.
        if (isCompleted) return

        isAssignedWorkoutStarted.value = true
        isAssignedRoutineExpanded.value = true
        assignedWorkoutCompletionMessage.value = ""
        // Clearing on start drops entries left over from an earlier unsaved session, so each start
        // begins with an empty inputs map.
        assignedWorkoutInputs.clear()
    }

    private fun saveTrainerWorkout(
        currentUserId: String?,
        showSpanish: Boolean,
        assignedWorkoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
        assignedRoutine: MutableState<Map<String, Any>?>,
        assignedWorkoutCompletionMessage: MutableState<String>,
        isAssignedWorkoutStarted: MutableState<Boolean>,
        isAssignedRoutineExpanded: MutableState<Boolean>,
        showWorkoutCelebration: MutableState<Boolean>,
        assignedRoutineMessage: MutableState<String>,
        assignedRoutinesData: MutableState<List<Map<String, Any>>>
    ) {
        val routine = assignedRoutine.value
        // Each field falls back to an empty string when the routine is null, the key is missing or
        // the value is not a String. For example, a null routine gives three blank ids, so the
        // check below fails without calling FirestoreManager. The names and the date may stay
        // empty and are still saved.
        val assignmentId = routine?.get("assignmentId") as? String ?: ""
        val trainerId = routine?.get("trainerId") as? String ?: ""
        val trainerName = routine?.get("trainerName") as? String ?: ""
        val clientName = routine?.get("clientName") as? String ?: ""
        val scheduledDate = routine?.get("scheduledDate") as? String ?: ""
        // The client, trainer and assignment ids are all needed to store the workout
        if (currentUserId.isNullOrBlank() || trainerId.isBlank() || assignmentId.isBlank()) {
            assignedWorkoutCompletionMessage.value = if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
            return
        }
        // The outcome comes back only through the callbacks. onError just sets the failure message
        // and leaves the inputs and the started flag untouched, so the user can save again.
        FirestoreManager.saveCompletedTrainerWorkout(
            assignmentId = assignmentId,
            userId = currentUserId,
            trainerId = trainerId,
            trainerName = trainerName,
            clientName = clientName,
            scheduledDate = scheduledDate,
            completedExercises = assignedWorkoutInputs,
            onSuccess = {
                onWorkoutSaved(
                    assignedWorkoutInputs = assignedWorkoutInputs,
                    showSpanish = showSpanish,
                    isAssignedWorkoutStarted = isAssignedWorkoutStarted,
                    isAssignedRoutineExpanded = isAssignedRoutineExpanded,
                    assignedWorkoutCompletionMessage = assignedWorkoutCompletionMessage,
                    showWorkoutCelebration = showWorkoutCelebration,
                    currentUserId = currentUserId,
                    assignedRoutine = assignedRoutine,
                    assignedRoutineMessage = assignedRoutineMessage,
                    assignedRoutinesData = assignedRoutinesData
                )
            },
            onError = {
                assignedWorkoutCompletionMessage.value = if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
            }
        )
    }

    /**
     * Takes currentUserId as non-null because saveTrainerWorkout calls it only after the blank
     * check has passed.
     */
    private fun onWorkoutSaved(
        assignedWorkoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
        showSpanish: Boolean,
        isAssignedWorkoutStarted: MutableState<Boolean>,
        isAssignedRoutineExpanded: MutableState<Boolean>,
        assignedWorkoutCompletionMessage: MutableState<String>,
        showWorkoutCelebration: MutableState<Boolean>,
        currentUserId: String,
        assignedRoutine: MutableState<Map<String, Any>?>,
        assignedRoutineMessage: MutableState<String>,
        assignedRoutinesData: MutableState<List<Map<String, Any>>>
    ) {
        isAssignedWorkoutStarted.value = false
        isAssignedRoutineExpanded.value = false
        // Inputs are cleared only here, after the save has succeeded, so a failed save never loses
        // what the user entered.
        assignedWorkoutInputs.clear()
        assignedWorkoutCompletionMessage.value = if (showSpanish) "Entrenamiento completado y enviado al entrenador." else "Workout completed and sent to trainer."
        showWorkoutCelebration.value = true
        // Runs last, after the local session state has been reset, and passes the user id and the
        // routine, message and list holders for the reload.
        refreshAssignedRoutines(currentUserId, assignedRoutine, assignedRoutineMessage, assignedRoutinesData)
    }
}

package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.FormCheckRequest

/**
 * Lazy-list item for one trainer-assigned routine, holding the expand, start, rest and complete
 * callbacks for its card.
 */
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
    private val restEndTimeMillis: MutableState<Long?>,
    private val showWorkoutCelebration: MutableState<Boolean>,
    private val assignedRoutineData: MutableState<Map<String, Any?>?>,
    private val assignedRoutineMessage: MutableState<String>,
    private val assignedRoutinesData: MutableState<List<Map<String, Any?>>>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(
            composer,
            "C1020@44782L134,1023@44963L453,1031@45463L20,1032@45531L3002,1009@44045L4514:MyRoutineScreen.kt#ab4lvb"
        )
        // Bits 0x11 equal to 16 means nothing changed, so a skipping composer jumps to the end of
        // the group.
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                264014761,
                changed,
                -1,
                "com.jalvorio.app.screens.MyRoutineScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyRoutineScreen.kt:998)"
            )
            // Assignments without an id fall back to a key built from their position in the list
            val routineKey = assignedRoutine["assignmentId"] as? String ?: "routine-$routineIndex"
            // Every per-routine map is keyed by routineKey, so two assignments sharing a key share
            // their expanded, started and message state.
            val expanded = assignedRoutineExpandedState.getOrElse(routineKey) { false }
            val isCompletedRoutine = (assignedRoutine["status"] as? String) == "completed"
            // A completed routine never shows as started, even if its started flag is still set.
            val workoutStarted = !isCompletedRoutine && assignedWorkoutStartedState.getOrElse(routineKey) { false }
            val message = assignedWorkoutMessages.getOrElse(routineKey) { "" }
            val formChecks = clientFormChecks.value
            composer.startReplaceGroup(-875798353)
            sourceInformation(composer, "CC(remember):MyRoutineScreen.kt#9igjgp")
            // Each toggle lambda captures the current expanded value, so it is rebuilt when either
            // the key or the expanded flag changes.
            val toggleInvalid = composer.changed(routineKey) or composer.changed(expanded)
            var rememberedToggle = composer.rememberedValue()
            if (toggleInvalid || rememberedToggle == Composer.Empty) {
                rememberedToggle = { assignedRoutineExpandedState[routineKey] = !expanded }
                composer.updateRememberedValue(rememberedToggle)
            }
            composer.endReplaceGroup()
            val onToggleRoutine = rememberedToggle as Function0<Unit>
            composer.startReplaceGroup(-875792242)
            sourceInformation(composer, "CC(remember):MyRoutineScreen.kt#9igjgp")
            val startInvalid = composer.changed(isCompletedRoutine) or composer.changed(routineKey)
            var rememberedStart = composer.rememberedValue()
            if (startInvalid || rememberedStart == Composer.Empty) {
                // Does nothing for a completed routine; otherwise it marks the routine started,
                // expands it, clears its message and clears every input.
                rememberedStart = { if (!isCompletedRoutine) {
                    assignedWorkoutStartedState.put(routineKey, true)
                    assignedRoutineExpandedState.put(routineKey, true)
                    assignedWorkoutMessages.put(routineKey, "")
                    // Clears inputs for all routines, because assignedWorkoutInputs is one map
                    // shared by every item.
                    assignedWorkoutInputs.clear()
                }
                }
                composer.updateRememberedValue(rememberedStart)
            }
            composer.endReplaceGroup()
            val onStartWorkout = rememberedStart as Function0<Unit>
            composer.startReplaceGroup(-875776675)
            sourceInformation(composer, "CC(remember):MyRoutineScreen.kt#9igjgp")
            var rememberedRest = composer.rememberedValue()
            // Rebuilt only when no value is stored yet, since the rest-timer lambda captures
            // nothing that changes per item.
            if (rememberedRest == Composer.Empty) {
                rememberedRest = { startRestTimer(
                    restDuration,
                    restSecondsRemaining,
                    restEndTimeMillis
                ) }
                composer.updateRememberedValue(rememberedRest)
            }
            composer.endReplaceGroup()
            val onStartRest = rememberedRest as Function0<Unit>
            composer.startReplaceGroup(-875771517)
            sourceInformation(composer, "CC(remember):MyRoutineScreen.kt#9igjgp")
            // The completion lambda captures the assignment, the user, the key and the language,
            // so a change in any of them rebuilds it.
            val completeInvalid = (((composer.changedInstance(assignedRoutine) or composer
                .changed(currentUserId)) or composer.changed(routineKey)) or composer
                .changed(showSpanish))
            var rememberedComplete = composer.rememberedValue()
            if (completeInvalid || rememberedComplete == Composer.Empty) {
                // Missing string fields fall back to an empty string; only the user, trainer and
                // assignment ids must be non-blank before saving.
                rememberedComplete = { val assignmentId = assignedRoutine["assignmentId"] as? String ?: ""
                    val trainerId = assignedRoutine["trainerId"] as? String ?: ""
                    val trainerName = assignedRoutine["trainerName"] as? String ?: ""
                    val clientName = assignedRoutine["clientName"] as? String ?: ""
                    val scheduledDate = assignedRoutine["scheduledDate"] as? String ?: ""
                    if (!currentUserId.isNullOrBlank() && trainerId.isNotBlank() && assignmentId.isNotBlank()) {
                        // The shared input map is sent as the movement inputs; on success the
                        // routine is collapsed and reset, a celebration is shown and the assigned
                        // routines are reloaded.
                        FirestoreManager.saveCompletedTrainerWorkout(
                            assignmentId = assignmentId,
                            clientId = currentUserId,
                            trainerId = trainerId,
                            trainerName = trainerName,
                            clientName = clientName,
                            scheduledDate = scheduledDate,
                            movementInputs = assignedWorkoutInputs,
                            onSuccess = {
                                assignedWorkoutStartedState.put(routineKey, false)
                                assignedRoutineExpandedState.put(routineKey, false)
                                assignedWorkoutInputs.clear()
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
                            onFailure = { error ->
                                assignedWorkoutMessages.put(
                                    routineKey,
                                    if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
                                )
                            }
                        )
                    } else {
                        // Missing ids give the same message as a failed save, so the user gets no
                        // hint of which value was absent.
                        assignedWorkoutMessages[routineKey] =
                            if (showSpanish) "No se pudo guardar el entrenamiento. Intenta nuevamente." else "Could not save workout. Please try again."
                    }
                }
                composer.updateRememberedValue(rememberedComplete)
            }
            composer.endReplaceGroup()
            val onCompleteWorkout = rememberedComplete as Function0<Unit>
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
                onCompleteWorkout,
                composer,
                100663296,
                384
            )
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}

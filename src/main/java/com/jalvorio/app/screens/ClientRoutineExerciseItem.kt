/*
 * Renders one routine exercise in a lazy list by index. On first display it builds the client's
 * and the trainer's set lists and stores them in the shared maps under the exercise key, so later
 * recompositions reuse them. Client set edits go through action classes that also receive the
 * routine, client, context and user id. Trainer weight, add and remove edits and the reset handler
 * change only in-memory lists and then clear saveMessage.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.RoutineExercise

/**
 * Holds no state of its own. The per-exercise sets live in the caller's maps, and the routine list
 * and flags are shared with the screen.
 */
internal class ClientRoutineExerciseItem(
    private val items: List<RoutineExercise>,
    private val exerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    private val trainerExerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    private val savedWorkoutLogs: List<ClientWorkoutLog>,
    private val showSpanish: Boolean,
    private val trainerNotes: SnapshotStateMap<String, String>,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val context: Context,
    private val currentUserId: String,
    private val client: Client,
    private val isLoggingWorkout: MutableState<Boolean>,
    private val isTrainingTogether: MutableState<Boolean>,
    private val saveMessage: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val exercise = items[i]
        // Every map is keyed by this value and not by i, so set lists stay with the exercise when
        // the list changes.
        val exerciseKey = getExerciseKey(exercise)
        // Client sets: restored draft first, then the routine's prescribed sets, else one empty set
        val logs = exerciseLogs.getOrPut(exerciseKey) {
            // The draft is read only when this key has no list yet. For example, a draft with 2
            // sets wins over 3 prescribed sets.
            val restored = ClientWorkoutDraftStore.loadClientDraft(client.id)[exerciseKey].orEmpty()
            mutableStateListOf<ExerciseSetInput>().apply {
                when {
                    restored.isNotEmpty() -> addAll(restored)
                    exercise.sets.isNotEmpty() -> addAll(exercise.sets.map { ExerciseSetInput(it.reps, it.weight) })
                    else -> add(ExerciseSetInput())
                }
            }
        }
        // Trainer sets never read the draft. They start from the prescribed sets or one empty set
        // and exist only in trainerExerciseLogs.
        val trainerLogs = trainerExerciseLogs.getOrPut(exerciseKey) {
            mutableStateListOf<ExerciseSetInput>().apply {
                if (exercise.sets.isNotEmpty()) {
                    addAll(exercise.sets.map { ExerciseSetInput(it.reps, it.weight) })
                } else {
                    add(ExerciseSetInput())
                }
            }
        }
        // History is matched by exercise name, not by exerciseKey, so two routine entries for the
        // same exercise see the same past logs.
        val lastClientExerciseLogs = getLastClientExerciseSessionLogs(savedWorkoutLogs, exercise.exercise.name)
        // Picks the newest log for this exercise name. Logs with the same date are ordered by id.
        val clientHistory = savedWorkoutLogs
            .filter { it.exerciseName == exercise.exercise.name }
            .maxWithOrNull(compareBy<ClientWorkoutLog> { it.date }.thenBy { it.id })
        ClientAssignedExerciseCard(
            exercise = exercise,
            showSpanish = showSpanish,
            isLoggingWorkout = isLoggingWorkout.value,
            logs = logs,
            trainerLogs = trainerLogs,
            isTrainingTogether = isTrainingTogether.value,
            latestSavedExerciseLogs = lastClientExerciseLogs,
            latestClientExerciseLog = clientHistory,
            trainerClientNote = trainerNotes[exerciseKey].orEmpty(),
            // The note goes into the routine entry's trainerNote, which is saved and sent with it.
            onTrainerClientNoteChange = TrainerNoteChange(trainerNotes, exerciseKey, routine, exercise, context, currentUserId, client, saveMessage),
            // The client's sets keep a draft per exercise; outside logging they are the planned
            // sets, saved into the routine.
            onRepsChange = RepsChange(logs, client, exerciseKey, routine, exercise, context, currentUserId, isLoggingWorkout, saveMessage),
            onWeightChange = WeightChange(logs, client, exerciseKey, routine, exercise, context, currentUserId, isLoggingWorkout, saveMessage),
            onAddSet = AddSetAction(logs, client, exerciseKey, routine, exercise, context, currentUserId, isLoggingWorkout, saveMessage),
            onRemoveSet = RemoveSetAction(logs, client, exerciseKey, routine, exercise, context, currentUserId, isLoggingWorkout, saveMessage),
            onTrainerRepsChange = TrainerRepsChange(trainerLogs, saveMessage),
            onTrainerWeightChange = { setIndex, value ->
                while (trainerLogs.size <= setIndex) {
                    // Pads with empty sets until setIndex exists. With 2 sets and setIndex 3, two
                    // sets are added and then the weight is written to index 3.
                    trainerLogs.add(ExerciseSetInput())
                }
                trainerLogs[setIndex] = trainerLogs[setIndex].copy(weight = value)
                saveMessage.value = ""
            },
            onTrainerAddSet = {
                trainerLogs.add(ExerciseSetInput())
                saveMessage.value = ""
            },
            onTrainerRemoveSet = { setIndex ->
                if (setIndex in trainerLogs.indices) {
                    // An out-of-range index removes nothing, but saveMessage is still cleared.
                    trainerLogs.removeAt(setIndex)
                }
                saveMessage.value = ""
            },
            onResetSets = {
                val current = routine.firstOrNull { getExerciseKey(it) == exerciseKey } ?: exercise
                exerciseLogs[exerciseKey] = mutableStateListOf<ExerciseSetInput>().apply {
                    if (current.sets.isNotEmpty()) {
                        addAll(current.sets.map { ExerciseSetInput(it.reps, it.weight) })
                    } else {
                        add(ExerciseSetInput())
                    }
                }
                saveMessage.value = ""
            },
            onRemoveExercise = RemoveExerciseAction(routine, exercise, exerciseLogs, exerciseKey, client, context, currentUserId, saveMessage),
        )
    }
}

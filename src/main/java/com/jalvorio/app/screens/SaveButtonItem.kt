/*
 * Builds the full-width save button for a client workout screen and the handler it runs when
 * tapped. The handler turns the client's filled-in set inputs into per-set workout logs. When the
 * training-together flag is on, it also turns the trainer's filled-in sets into one completed
 * workout. It writes both under the current user id, clears the client's draft, resets the input
 * lists and then sets a status message. The inputs are shared snapshot maps keyed per exercise,
 * and the message state can be shared with whatever displays it, so results appear through
 * recomposition.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.ClientWorkoutLogStorage
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.WorkoutHistoryStorage
import com.jalvorio.app.models.WorkoutSet

/**
 * exerciseLogs holds the client's rows and trainerExerciseLogs holds the trainer's rows, both
 * keyed by getExerciseKey of a routine exercise, and the order of rows in each list gives the set
 * number.
 */
internal class SaveButtonItem(
    private val routine: SnapshotStateList<RoutineExercise>,
    private val exerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    private val client: Client,
    private val trainerExerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    private val currentUserId: String?,
    private val context: Context,
    private val showSpanish: Boolean,
    private val isTrainingTogetherState: MutableState<Boolean>,
    private val saveMessageState: MutableState<String>
) {
    /**
     * remember rebuilds the handler only when one of the listed keys changes, while
     * isTrainingTogetherState and saveMessageState are read or written through .value inside it.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Saves the client's filled-in sets and, when training together, the trainer's own workout
        val onSave = remember(
            routine,
            exerciseLogs,
            client,
            trainerExerciseLogs,
            currentUserId,
            context,
            showSpanish
        ) {
            {
                        // Produces one log per filled set across all exercises, in routine order,
                        // and an exercise with no entry in the map contributes nothing because of
                        // orEmpty.
                        val savedClientLogs = routine.flatMap { exercise ->
                            val sets = exerciseLogs[getExerciseKey(exercise)].orEmpty()
                            // A row counts when either reps or weight is filled, and the set
                            // number is the row's 1-based position: if row 0 is blank and row 1
                            // has reps "8", a single log with sets "2" is made and the numbering
                            // keeps the gap.
                            sets.mapIndexedNotNull { setIndex, set ->
                                if (set.reps.isNotBlank() || set.weight.isNotBlank()) {
                                    ClientWorkoutLog(
                                        clientId = client.id,
                                        exerciseName = exercise.exercise.name,
                                        weight = set.weight,
                                        reps = set.reps,
                                        sets = (setIndex + 1).toString()
                                    )
                                } else {
                                    null
                                }
                            }
                        }
                        // The flag is read when the button is tapped, not when the handler was
                        // remembered.
                        val trainerExercises = if (isTrainingTogetherState.value) {
                            routine.mapNotNull { exercise ->
                                val sets = trainerExerciseLogs[getExerciseKey(exercise)]
                                    .orEmpty()
                                    .filter { it.reps.isNotBlank() || it.weight.isNotBlank() }
                                    .map { WorkoutSet(reps = it.reps, weight = it.weight) }
                                // Exercises where the trainer filled no rows are dropped, and each
                                // kept copy carries only the filled sets, so the saved workout has
                                // no empty exercises.
                                if (sets.isEmpty()) null else exercise.copy(sets = sets.toMutableList())
                            }
                        } else {
                            emptyList()
                        }

                        // Without a user id nothing is written at all, and the message step below
                        // reports that case.
                        if (currentUserId != null) {
                            // Each log is written by its own call, one per filled row.
                            savedClientLogs.forEach { log ->
                                ClientWorkoutLogStorage.saveWorkoutLog(context, currentUserId, log)
                            }
                            if (trainerExercises.isNotEmpty()) {
                                // All of the trainer's kept exercises go into a single
                                // CompletedWorkout titled with the client's name.
                                WorkoutHistoryStorage.saveWorkout(
                                    context = context,
                                    uid = currentUserId,
                                    workout = CompletedWorkout(
                                        title = if (showSpanish) "Entrenamiento con ${client.name}" else "Workout with ${client.name}",
                                        exercises = trainerExercises
                                    )
                                )
                            }
                        }

                        // The draft and inputs are reset only when something was filled and
                        // written. A tap with nothing entered, or with no user id, leaves the
                        // user's rows in place.
                        if (currentUserId != null && (savedClientLogs.isNotEmpty() || trainerExercises.isNotEmpty())) {
                            ClientWorkoutDraftStore.clearClientDraft(client.id)
                            // Every list in the map is reset, including lists for exercises that
                            // are not in routine, and each keeps one default input so every
                            // exercise still shows a row to type into.
                            exerciseLogs.values.forEach { setList ->
                                setList.clear()
                                setList.add(ExerciseSetInput())
                            }
                            trainerExerciseLogs.values.forEach { setList ->
                                setList.clear()
                                setList.add(ExerciseSetInput())
                            }
                        }

                        // The empty and no-account cases are checked first, so the "saved" messages
                        // appear only when at least one log or exercise was written.
                        saveMessageState.value = when {
                            savedClientLogs.isEmpty() && trainerExercises.isEmpty() -> if (showSpanish) "Añade series, reps o peso antes de guardar." else "Add sets, reps, or weight before saving."
                            // Reached only when something was entered but the id is null, so the
                            // storage calls above were skipped and the inputs were kept.
                            currentUserId == null -> if (showSpanish) "No se pudo identificar la cuenta del entrenador." else "Could not identify the trainer account."
                            // Any saved trainer exercise selects this message, even when no client
                            // set was filled.
                            trainerExercises.isNotEmpty() -> if (showSpanish) "Entrenamiento del cliente y tu entrenamiento guardados." else "Client workout and your workout saved."
                            else -> if (showSpanish) "Entrenamiento guardado." else "Workout saved."
                        }
                    }
        }
        Button(
            onClick = onSave,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
        ) {
            // The label composable is built first and then invoked with the button's row scope as
            // its receiver.
            SaveWorkoutLabel(showSpanish = showSpanish)(this)
        }
    }
}

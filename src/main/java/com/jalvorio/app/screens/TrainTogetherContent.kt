/*
 * Renders a "train together" section in which a trainer can switch the mode on and then copy their
 * own routine into a client's routine. The caller owns all of the shared state: the toggle, the
 * message text, the client's routine list and the per-exercise set logs. Pressing the button does
 * four things in order. It merges the trainer's exercises into the client routine by key, seeds
 * set rows from the trainer's sets, and writes those rows to both the log map and the client's
 * draft store. It then saves the routine and posts a message.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise

/**
 * The constructor holds only references. Writes to these snapshot and MutableState objects
 * recompose every composable that reads them.
 */
internal class TrainTogetherContent(
    private val trainerPersonalRoutine: List<RoutineExercise>,
    private val showSpanish: Boolean,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val exerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    private val client: Client,
    private val context: Context,
    private val currentUserId: String,
    private val trainingTogether: MutableState<Boolean>,
    private val saveMessage: MutableState<String>
) {
    /**
     * Because this is an operator, callers render the section as instance(cardScope).
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text all the leftover width, which keeps the switch pinned
                // to the right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = if (showSpanish) "Entrenar juntos" else "Train Together",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = if (showSpanish) {
                            "Usa la misma lista de ejercicios, pero registra reps y peso diferente para el cliente."
                        } else {
                            "Use the same exercise list, but record different reps and weight for the client."
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f)
                    )
                }

                // Any toggle clears saveMessage, so an old copy or empty-routine message does not
                // linger after the mode changes.
                Switch(
                    checked = trainingTogether.value,
                    onCheckedChange = {
                        trainingTogether.value = it
                        saveMessage.value = ""
                    }
                )
            }

            if (trainingTogether.value) {
                Button(
                    onClick = {
                        if (trainerPersonalRoutine.isEmpty()) {
                            // With an empty trainer routine, only the warning is set. Nothing is
                            // added, logged or saved.
                            saveMessage.value = if (showSpanish) {
                                "Tu rutina personal está vacía. Añade ejercicios en tu rutina primero."
                            } else {
                                "Your personal routine is empty. Add exercises to your routine first."
                            }
                            return@Button
                        }

                        trainerPersonalRoutine.forEach { exercise ->
                            val exerciseKey = getExerciseKey(exercise)
                            // Exercises are matched by key. An exercise already in the client
                            // routine stays as it is, but its logs are still overwritten below.
                            if (routine.none { getExerciseKey(it) == exerciseKey }) {
                                // copy() adds a separate object, so the client entry is not the
                                // same instance as the trainer's.
                                routine.add(exercise.copy())
                            }

                            // Each trainer set becomes one row with the same reps and weight. For
                            // example, three sets produce three rows.
                            val setRows = exercise.sets.map {
                                ExerciseSetInput(reps = it.reps, weight = it.weight)
                            }.ifEmpty {
                                // An exercise with zero sets still gets one blank row for the
                                // client to fill in.
                                listOf(ExerciseSetInput())
                            }

                            // This replaces any earlier log for the key. A snapshot list is used
                            // so that later row edits recompose.
                            exerciseLogs[exerciseKey] = mutableStateListOf<ExerciseSetInput>().apply {
                                addAll(setRows)
                            }

                            // The draft store gets its own list built from the same rows, so
                            // adding or removing rows in one list does not change the other.
                            ClientWorkoutDraftStore
                                .loadClientDraft(client.id)
                                .put(exerciseKey, setRows.toMutableList())
                        }

                        saveClientRoutine(context, currentUserId, client, routine)
                        saveMessage.value = if (showSpanish) {
                            "Tu rutina fue copiada al cliente. Ajusta reps y peso según lo que haga el cliente."
                        } else {
                            "Your routine was copied to the client. Adjust reps and weight based on what the client does."
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    // The label composable is called with the Button's RowScope.
                    ClientRoutineCopyLabel(showSpanish)(this)
                }

            }
        }
    }
}

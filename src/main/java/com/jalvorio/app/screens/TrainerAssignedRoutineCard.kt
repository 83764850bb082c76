package com.jalvorio.app.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest

/**
 * One routine from the trainer: its name, trainer, date and exercises; expanded, each exercise with
 * its planned sets, and the set inputs once the workout is started; then start or save. The inputs
 * of each exercise sit in workoutInputs under "sessionTitle/exercise name".
 */
@Composable
internal fun TrainerAssignedRoutineCard(
    assignedRoutine: Map<String, Any?>?,
    assignedExercises: List<Map<*, *>>,
    clientFormChecks: List<FormCheckRequest>,
    showSpanish: Boolean,
    isWorkoutStarted: Boolean,
    isCompleted: Boolean,
    completionMessage: String,
    isExpanded: Boolean,
    workoutInputs: SnapshotStateMap<String, List<Map<String, String>>>,
    sessionTitle: String,
    onToggleExpanded: () -> Unit,
    onStartWorkout: () -> Unit,
    onSetCompleted: () -> Unit,
    onSaveWorkout: () -> Unit
) {
    HomeCard {
        Row(Modifier.fillMaxWidth().clickable(onClick = onToggleExpanded), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    assignedRoutine?.get("routineName") as? String ?: if (showSpanish) "Rutina" else "Routine",
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    "${if (showSpanish) "Entrenador" else "Trainer"}: ${assignedRoutine?.get("trainerName") ?: ""} • ${assignedRoutine?.get("scheduledDate") ?: ""}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The collapsed summary joins names with " • ", and a missing name leaves an empty
                // gap. For example, "Squat", a missing name and "Row" give "Squat •  • Row".
                if (!isExpanded) Text(assignedExercises.joinToString(" • ") { it["exerciseName"] as? String ?: "" })
            }
            RoutineExerciseExpandIcon(isExpanded)()
        }
        if (isCompleted) Text(if (showSpanish) "Completada" else "Completed", color = Color(0xFF22C55E), fontWeight = FontWeight.Bold)
        if (isExpanded) Column {
            assignedExercises.forEach { exercise ->
                val exerciseName = exercise["exerciseName"] as? String ?: ""
                // Example: session "Day 1" and exercise "Squat" give "Day 1/Squat". Two exercises
                // with the same name in one session share one key and so one list of set inputs.
                val inputKey = "$sessionTitle/$exerciseName"
                // When nothing usable is stored under the key, an empty list is put into
                // workoutInputs and that same list is passed on, so rows added by the content end
                // up in the map.
                @Suppress("UNCHECKED_CAST")
                val actualSets = workoutInputs[inputKey] as? MutableList<MutableMap<String, String>>
                    ?: mutableListOf<MutableMap<String, String>>().also { workoutInputs[inputKey] = it }
                // Missing text fields fall back to an empty string, except clientName and
                // scheduledDate, which are passed as null. Entries of "sets" that are not maps are
                // dropped.
                TrainerAssignedRoutineCardContent(
                    exerciseName, exercise["exerciseCategory"] as? String ?: "", showSpanish,
                    (exercise["sets"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>(), exercise["trainerNote"] as? String ?: "",
                    isCompleted, assignedRoutine?.get("assignmentId") as? String ?: "", assignedRoutine?.get("trainerId") as? String ?: "",
                    assignedRoutine?.get("clientName") as? String, assignedRoutine, assignedRoutine?.get("scheduledDate") as? String,
                    clientFormChecks, exercise["previousBestReps"] as? String ?: "", exercise["previousBestWeight"] as? String ?: "",
                    actualSets, inputKey, isWorkoutStarted, onSetCompleted
                )(this)
            }
        }
        // A completed routine shows neither button. Otherwise a started workout shows save, and
        // one not yet started shows start.
        if (!isCompleted && isWorkoutStarted) {
            Button(onClick = onSaveWorkout, modifier = Modifier.fillMaxWidth()) { SaveWorkoutLabel(showSpanish)(this) }
        } else if (!isCompleted) {
            Button(onClick = onStartWorkout, modifier = Modifier.fillMaxWidth()) {
                Text(if (showSpanish) "Empezar entrenamiento" else "Start workout", fontWeight = FontWeight.Bold)
            }
        }
        // Shown whenever it is not blank, whether or not the routine is completed.
        if (completionMessage.isNotBlank()) {
            Text(completionMessage, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Asks the trainer to check the form of one exercise: a photo or video picked on the device and a
 * note are uploaded with their progress. Once a request exists, its status and the trainer's reply
 * show instead.
 */
@Composable
internal fun FormCheckRequestButton(
    assignmentId: String,
    trainerId: String,
    clientName: String,
    routineName: String,
    exerciseName: String,
    scheduledDate: String,
    formCheck: FormCheckRequest?,
    showSpanish: Boolean
) {
    val context = LocalContext.current
    var pickedMedia by remember { mutableStateOf<Uri?>(null) }
    var note by remember { mutableStateOf("") }
    // The upload's percentage while it runs, else null.
    var progress by remember { mutableStateOf<Int?>(null) }
    var error by remember { mutableStateOf("") }
    // A cancelled pick returns null, which keeps any earlier choice.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) pickedMedia = uri
    }
    // Any status other than "new" and "replied" reads as reviewed.
    if (formCheck != null) {
        Text(
            when (formCheck.status) {
                "new" -> if (showSpanish) "Revisión de técnica enviada; esperando a tu entrenador" else "Form check sent; waiting for your trainer"
                "replied" -> if (showSpanish) "Tu entrenador respondió" else "Your trainer replied"
                else -> if (showSpanish) "Tu entrenador la revisó" else "Your trainer reviewed it"
            },
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        if (formCheck.trainerReply.isNotBlank()) {
            Text(if (showSpanish) "Entrenador: ${formCheck.trainerReply}" else "Trainer: ${formCheck.trainerReply}")
        }
    } else if (pickedMedia == null) {
        OutlinedButton(onClick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) }) {
            Text(if (showSpanish) "Pedir revisión de técnica (foto o video)" else "Request form check (photo or video)")
        }
    } else {
        OutlinedTextField(
            value = note,
            onValueChange = { note = it },
            label = { Text(if (showSpanish) "Nota para tu entrenador" else "Note for your trainer") },
            modifier = Modifier.fillMaxWidth()
        )
        // Example: 37 draws the bar at 0.37 and reads "Uploading… 37%".
        progress?.let { percent ->
            LinearProgressIndicator(progress = { percent / 100f }, modifier = Modifier.fillMaxWidth())
            Text(if (showSpanish) "Subiendo… $percent%" else "Uploading… $percent%")
        }
        // Disabled while progress is set, so a second tap cannot start another upload. pickedMedia
        // is non-null here because this branch only shows while a file is picked. A success also
        // keeps the note.
        Button(enabled = progress == null, onClick = {
            progress = 0
            error = ""
            FormCheckMediaManager.submit(
                context, pickedMedia!!, assignmentId, trainerId, FirebaseAuthManager.currentUser()?.uid.orEmpty(), clientName,
                routineName, exerciseName, scheduledDate, note,
                onProgress = { progress = it },
                onSuccess = { pickedMedia = null; progress = null },
                // After a failure another file can be picked; the note stays.
                onError = { pickedMedia = null; progress = null; error = it }
            )
        }) {
            Text(if (showSpanish) "Enviar al entrenador" else "Send to trainer")
        }
    }
    // The error shows under every branch and stays until the next send clears it.
    if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
}

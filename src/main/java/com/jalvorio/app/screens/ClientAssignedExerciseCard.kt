/*
 * Draws one exercise of a client's routine as a card whose contents switch on isLoggingWorkout.
 * The card holds no state of its own: every edit goes up through callbacks keyed by set index, and
 * the caller owns and rebuilds the logs, trainerLogs and note values. ExerciseSetInputRow draws
 * the rows of both the client's and the trainer's lists, so the same row code calls whichever
 * callbacks it is handed. SessionCard supplies the bordered surface that wraps the whole card.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.ClientWorkoutLog
import com.jalvorio.app.models.RoutineExercise
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One exercise of a client's routine. Outside logging its rows are the planned sets and the
 * trainer's note; while logging they are the client's session, under the last session's numbers,
 * with the trainer's own rows beside them when training together.
 */
@Composable
internal fun ClientAssignedExerciseCard(
    exercise: RoutineExercise,
    showSpanish: Boolean,
    isLoggingWorkout: Boolean,
    logs: List<ExerciseSetInput>,
    trainerLogs: List<ExerciseSetInput>,
    isTrainingTogether: Boolean,
    latestSavedExerciseLogs: List<ClientWorkoutLog>,
    latestClientExerciseLog: ClientWorkoutLog?,
    trainerClientNote: String,
    onTrainerClientNoteChange: (String) -> Unit,
    onRepsChange: (Int, String) -> Unit,
    onWeightChange: (Int, String) -> Unit,
    onAddSet: () -> Unit,
    onRemoveSet: (Int) -> Unit,
    onTrainerRepsChange: (Int, String) -> Unit,
    onTrainerWeightChange: (Int, String) -> Unit,
    onTrainerAddSet: () -> Unit,
    onTrainerRemoveSet: (Int) -> Unit,
    onResetSets: () -> Unit,
    onRemoveExercise: () -> Unit
) {
    SessionCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the name column all the width left after the delete button, so a
            // long name wraps instead of pushing the button off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(exercise.exercise.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(exercise.exercise.category, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }
            // The delete button appears only outside logging, so no exercise can be removed from
            // this card while a session is being recorded.
            if (!isLoggingWorkout) {
                IconButton(onClick = onRemoveExercise) {
                    Icon(Icons.Default.Delete, contentDescription = if (showSpanish) "Quitar ejercicio" else "Remove exercise")
                }
            }
        }
        if (isLoggingWorkout) {
            // lastDate stays null when there is no previous log, which selects the "No previous
            // session" text below; it shows only the abbreviated month and day in the device
            // locale, with no year.
            val lastDate = latestClientExerciseLog?.let { SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(it.date)) }
            Text(
                if (lastDate == null) (if (showSpanish) "Sin sesión anterior" else "No previous session")
                else (if (showSpanish) "Última sesión ($lastDate)" else "Last session ($lastDate)"),
                fontWeight = FontWeight.SemiBold
            )
            // These rows are read-only; log.sets is printed as the set number, and weight is
            // printed as stored, with no unit.
            latestSavedExerciseLogs.forEach { log ->
                Text(
                    "${if (showSpanish) "Serie" else "Set"} ${log.sets}: ${log.reps} reps × ${log.weight}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // The when checks isLoggingWorkout first, so the showSpanish branch is reached only while
        // logging.
        Text(
            when {
                !isLoggingWorkout -> if (showSpanish) "Series planeadas" else "Planned sets"
                showSpanish -> "Series del cliente"
                else -> "Client's sets"
            },
            fontWeight = FontWeight.SemiBold
        )
        // The same logs list holds the planned sets outside logging and the client's entries while
        // logging. The index handed to each callback is the row's position in this list, so the
        // caller must apply edits and removals by position.
        logs.forEachIndexed { index, set ->
            ExerciseSetInputRow(index, set, showSpanish, onRepsChange, onWeightChange, onRemoveSet)
        }
        Row {
            TextButton(onClick = onAddSet) { Text(if (showSpanish) "+ Añadir serie" else "+ Add set") }
            // Reset to plan is offered only while logging, since outside it these rows already are
            // the plan.
            if (isLoggingWorkout) {
                TextButton(onClick = onResetSets) { Text(if (showSpanish) "Volver al plan" else "Reset to plan") }
            }
        }
        // Both flags must hold for the trainer's rows to appear; otherwise trainerLogs is not
        // drawn. Its callbacks take indexes into trainerLogs, not into logs.
        if (isLoggingWorkout && isTrainingTogether) {
            Text(if (showSpanish) "Mis series" else "My sets", fontWeight = FontWeight.SemiBold)
            trainerLogs.forEachIndexed { index, set ->
                ExerciseSetInputRow(index, set, showSpanish, onTrainerRepsChange, onTrainerWeightChange, onTrainerRemoveSet)
            }
            TextButton(onClick = onTrainerAddSet) { Text(if (showSpanish) "+ Añadir mi serie" else "+ Add my set") }
        }
        // The note for the client can only be edited outside logging; while logging it is neither
        // shown nor editable.
        if (!isLoggingWorkout) {
            OutlinedTextField(
                value = trainerClientNote,
                onValueChange = onTrainerClientNoteChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (showSpanish) "Nota para el cliente" else "Note for the client") }
            )
        }
    }
}

/** The set number, its reps and weight fields, and a button that removes the row. */
@Composable
private fun ExerciseSetInputRow(
    index: Int,
    set: ExerciseSetInput,
    showSpanish: Boolean,
    onRepsChange: (Int, String) -> Unit,
    onWeightChange: (Int, String) -> Unit,
    onRemoveSet: (Int) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The shown number is one-based, so index 0 reads as set 1.
        Text("${index + 1}", fontWeight = FontWeight.Bold)
        // The raw text goes up unparsed; the Number keyboard only suggests digits, so the caller
        // must cope with empty or non-numeric strings.
        OutlinedTextField(
            value = set.reps,
            onValueChange = { onRepsChange(index, it) },
            modifier = Modifier.weight(1f),
            label = { Text("Reps") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        // The Decimal keyboard allows a decimal point for weights such as 22.5, but the value is
        // still passed on as text.
        OutlinedTextField(
            value = set.weight,
            onValueChange = { onWeightChange(index, it) },
            modifier = Modifier.weight(1f),
            label = { Text(if (showSpanish) "Peso" else "Weight") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        // Removal reports this row's index. After the caller drops the entry, the list recomposes
        // and later rows move up and are renumbered.
        IconButton(onClick = { onRemoveSet(index) }) {
            Icon(Icons.Default.Close, contentDescription = if (showSpanish) "Quitar serie" else "Remove set")
        }
    }
}

/** The bordered surface card of the trainer's session screen. */
@Composable
internal fun SessionCard(content: @Composable ColumnScope.() -> Unit) {
    // A surface alpha of 0.96 lets a little of the background show through, and the border is the
    // primary color at 24% opacity.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.24f))
    ) {
        // Caller content goes straight into this column, so every section of a card gets the same
        // 18 dp padding and 8 dp spacing.
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/*
 * Renders a four-step checklist that guides the user through sending a routine, in Spanish or
 * English depending on showSpanish. Steps 1 and 4 are fixed: the client step is always ticked and
 * shows the client's name, and the final save step is always shown open. Steps 2 and 3 read the
 * sizes of the shared snapshot lists for the routine and the chosen weekdays. When those lists
 * change elsewhere, the composable recomposes and each step flips between an open circle in
 * onSurfaceVariant and a tick with a count in primary.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise

/**
 * The lists are only read here and are never changed by this class, so whoever creates them owns
 * and updates them.
 */
internal class RoutineStepsContent(
    private val showSpanish: Boolean,
    private val client: Client,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val selectedScheduleWeekdays: SnapshotStateList<Int>
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                if (showSpanish) "Envía una rutina en 4 pasos" else "Send a routine in 4 steps",
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.titleLarge
            )
            Text("✓ 1. ${if (showSpanish) "Cliente" else "Client"}: ${client.name}", fontWeight = FontWeight.Bold)
            // An empty routine shows the open prompt, and a routine of three exercises reads "✓ 2.
            // 3 exercises added" in the primary colour.
            Text(
                if (routine.isEmpty()) "○ 2. ${if (showSpanish) "Añade ejercicios" else "Add exercises"}" else "✓ 2. ${routine.size} ${if (showSpanish) "ejercicios añadidos" else "exercises added"}",
                color = if (routine.isEmpty()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary
            )
            // The count is the raw list size, so two entries give "✓ 3. 2 days selected" even if
            // they are the same weekday.
            Text(
                if (selectedScheduleWeekdays.isEmpty()) "○ 3. ${if (showSpanish) "Escoge días y duración" else "Choose days and duration"}" else "✓ 3. ${selectedScheduleWeekdays.size} ${if (showSpanish) "días seleccionados" else "days selected"}",
                color = if (selectedScheduleWeekdays.isEmpty()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary
            )
            // Step 4 never shows a tick, because nothing here tracks whether the save has
            // happened.
            Text(
                if (showSpanish) "○ 4. Al final toca “Guardar y enviar al calendario”." else "○ 4. Finally tap “Save and send to calendar.”",
                fontWeight = FontWeight.Bold
            )
        }
    }
}

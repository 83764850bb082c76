/*
 * Draws one row of the trainer's exercise picker, whose colour and right end change with
 * isInRoutine. The caller's two callbacks carry the taps back, one to open the details and one to
 * add the exercise; the card itself changes no state.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Exercise

/**
 * One exercise of the trainer's picker: a tap opens its details, the button adds it to the client's
 * routine. An exercise already in the routine shows "Added" instead of the button.
 */
@Composable
internal fun ExercisePickerCard(
    exercise: Exercise,
    showSpanish: Boolean,
    isInRoutine: Boolean,
    onSelect: () -> Unit,
    onAdd: () -> Unit
) {
    // The whole card answers taps with onSelect. The Add button inside takes its own press, so
    // pressing it calls onAdd instead, and a routine member is tinted with the primary colour.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isInRoutine) MaterialTheme.colorScheme.primary.copy(alpha = 0.16f)
            else MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The name takes the width left over, pushing the icon and the button or label to the
            // right end.
            Text(exercise.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            ExerciseRowIcon(showSpanish)()
            // Membership comes from the caller's isInRoutine. A routine member gets no button, so
            // it cannot be added a second time from this card.
            if (isInRoutine) {
                Text(if (showSpanish) "Añadido" else "Added", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            } else {
                // The button only calls onAdd; any change to the routine happens in the caller.
                Button(onClick = onAdd) { Text(if (showSpanish) "Añadir" else "Add") }
            }
        }
    }
}

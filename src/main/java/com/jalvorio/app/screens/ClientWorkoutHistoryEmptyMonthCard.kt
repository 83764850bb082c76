/*
 * Shows a fixed bilingual "no saved workouts yet" message in a borderless full-width card. Its
 * layout is identical to the empty-day card, so a styling change usually belongs in both files.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ClientWorkoutHistoryEmptyMonthCard(
    private val showSpanish: Boolean,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Card shape, width and surface alpha match the empty-day card exactly, so both empty
        // states look the same.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
        ) {
            // showSpanish true gives the Spanish text and false gives English. The message is
            // padded 18dp and uses onSurface at 0.72 alpha, like the empty-day message.
            Text(
                text = if (showSpanish) {
                    "Todavía no hay entrenamientos guardados."
                } else {
                    "No saved workouts yet."
                },
                modifier = Modifier.padding(18.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
            )
        }
    }
}

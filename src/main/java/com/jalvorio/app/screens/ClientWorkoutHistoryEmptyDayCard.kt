/*
 * Shows a fixed bilingual message in a plain full-width card when the chosen day has no saved
 * workouts. The message uses the same card styling as the empty-month card and differs from it
 * only in its text.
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

internal class ClientWorkoutHistoryEmptyDayCard(
    private val showSpanish: Boolean,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The card matches the empty-month card: full width, 22dp corners, surface colour at 0.96
        // alpha and no border.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
        ) {
            // showSpanish picks the Spanish sentence when true and English otherwise. The text
            // gets 18dp of padding and is dimmed to 0.72 alpha of onSurface.
            Text(
                text = if (showSpanish) {
                    "No hay entrenamientos guardados para este día."
                } else {
                    "No workouts saved for this day."
                },
                modifier = Modifier.padding(18.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
            )
        }
    }
}

/*
 * Wraps the history details for one Client in a styled full-width card item. The card only sets
 * the shape, colours and border, while ClientWorkoutHistoryCardContent lays out the body from the
 * client and the language flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.Client

internal class ClientWorkoutHistoryDetailCard(
    private val client: Client,
    private val showSpanish: Boolean,
) {
    @Composable
    fun LazyItemScope.Content() {
        // This card has 24dp corners and a nearly opaque surface at 0.96 alpha. It is the only
        // card in these items with a border, 1dp of primary colour at 0.28 alpha, which sets it
        // apart from the plainer empty-state cards.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)),
        ) {
            ClientWorkoutHistoryCardContent(
                client = client,
                showSpanish = showSpanish,
            )
        }
    }
}

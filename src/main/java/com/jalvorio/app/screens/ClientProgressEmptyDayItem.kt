/*
 * Renders the empty-day notice as a full-width card with rounded corners inside a lazy list. The
 * message text and its language choice are left to ClientProgressEmptyDayText.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ClientProgressEmptyDayItem(
    private val showSpanish: Boolean
) {
    @Composable
    fun LazyItemScope.Content() {
        // A surface alpha of 0.96 lets a little of the background show through the card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
            )
        ) {
            // Card's content lambda runs in a ColumnScope, which is what allows run to call
            // Message, a ColumnScope extension.
            ClientProgressEmptyDayText(showSpanish = showSpanish).run { Message() }
        }
    }
}

/*
 * Draws a full-width rounded card as a list item, telling the user that no exercises are assigned
 * yet. The card uses the theme's surface colour at 96% opacity.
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

@Composable
fun LazyItemScope.EmptyRoutineItem(showSpanish: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))
    ) {
        // showSpanish picks between the Spanish and English wording; no other language is offered.
        Text(if (showSpanish) "Todavía no hay ejercicios asignados." else "No exercises assigned yet.", modifier = Modifier.padding(18.dp))
    }
}

/*
 * Picks the Spanish or English no-workouts sentence from showSpanish and draws it with 18 dp
 * padding in onSurface dimmed to 0.72 alpha.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ClientProgressEmptyDayText(
    private val showSpanish: Boolean
) {
    /**
     * As a ColumnScope extension, Message can only be called inside a column-like parent such as a
     * Card's content.
     */
    @Composable
    fun ColumnScope.Message() {
        // Both sentences are literals here, so adding a language means adding another branch.
        Text(
            text = if (showSpanish) {
                "No hay entrenamientos guardados para este día."
            } else {
                "No workouts saved for this day."
            },
            modifier = Modifier.padding(18.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
        )
    }
}

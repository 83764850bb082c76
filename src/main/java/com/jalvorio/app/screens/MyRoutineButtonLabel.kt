/*
 * Supplies the bold label for a button row, choosing "Mi rutina" or "My Routine" from the Spanish
 * flag fixed at construction.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
internal class MyRoutineButtonLabel(
    private val showSpanish: Boolean
) {
    @Composable
    fun RowScope.Content() {
        Text(if (showSpanish) "Mi rutina" else "My Routine", fontWeight = FontWeight.Bold)
    }
}

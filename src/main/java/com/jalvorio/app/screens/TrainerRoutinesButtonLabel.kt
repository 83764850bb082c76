/*
 * Supplies the bold label for a button row, choosing "Entrenador" when the Spanish flag is set and
 * "Trainer Routines" otherwise; the flag is fixed at construction.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
internal class TrainerRoutinesButtonLabel(
    private val showSpanish: Boolean
) {
    @Composable
    fun RowScope.Content() {
        Text(if (showSpanish) "Entrenador" else "Trainer Routines", fontWeight = FontWeight.Bold)
    }
}

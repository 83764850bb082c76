/*
 * Renders a bold row label whose text switches between Spanish and English by a constructor flag.
 */
package com.jalvorio.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class OpenRoutineLabel(
    private val showSpanish: Boolean
) {
    @Composable
    fun androidx.compose.foundation.layout.RowScope.Content() {
        Text(
            if (showSpanish) "Abrir rutina" else "Open Routine",
            fontWeight = FontWeight.Bold
        )
    }
}

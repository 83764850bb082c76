/*
 * Bold button labels for building a routine, each showing Spanish or English text depending on the
 * showSpanish flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.BuildRoutineButtonLabel(showSpanish: Boolean) {
    Text(
        text = if (showSpanish) "Crear rutina" else "Build Routine",
        fontWeight = FontWeight.Bold
    )
}

/**
 * Fixes the language when constructed, so every invoke call emits the same bold label wherever it
 * is called from composable code.
 */
internal class BuildRoutineForMeButtonLabel(
    private val showSpanish: Boolean,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        Text(
            text = if (showSpanish) "Crear rutina para mí" else "Build a routine for me",
            fontWeight = FontWeight.Bold
        )
    }
}

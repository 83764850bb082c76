package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Row content for the routine builder button, with the text picked by the language flag.
 */
private class BuildRoutineButtonLabel(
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

package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Label of the button that leaves logging: the routine's exercises and planned sets are edited.
 */
internal class ClientRoutinePlanLabel(
    private val showSpanish: Boolean
) {
    /**
     * Meant to be invoked inside a Button's content, which supplies the RowScope.
     */
    @Composable
    operator fun invoke(button: RowScope) {
        Text(
            text = if (showSpanish) "Planear rutina" else "Plan Routine",
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Label of the button that starts logging: the client's session is recorded.
 */
internal class ClientRoutineRecordSessionLabel(
    private val showSpanish: Boolean
) {
    /**
     * Same form and bold weight as ClientRoutinePlanLabel; only the words differ.
     */
    @Composable
    operator fun invoke(button: RowScope) {
        Text(
            text = if (showSpanish) "Registrar sesión" else "Record Session",
            fontWeight = FontWeight.Bold
        )
    }
}

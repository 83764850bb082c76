/*
 * Renders the bold label of an add-to-calendar row.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class PersonalRoutineAddToCalendarText(private val showSpanish: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        // The flag fixed at construction picks the Spanish or English wording on every
        // recomposition.
        Text(
            if (showSpanish) "Añadir al calendario" else "Add to calendar",
            fontWeight = FontWeight.Bold
        )
    }
}

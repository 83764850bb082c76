/*
 * Builds a bold button label naming a routine template and its exercise count, in Spanish or
 * English.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.jalvorio.app.models.RoutineTemplate

internal class RoutineTemplateButtonText(
    private val selected: Boolean,
    private val showSpanish: Boolean,
    private val template: RoutineTemplate
) {
    @Composable
    operator fun RowScope.invoke() {
        val editing = if (showSpanish) "Editando" else "Editing"
        val edit = if (showSpanish) "Editar" else "Edit"
        // For example, a template "Push" with 5 exercises reads "✓ Editando: Push · 5" when
        // selected in Spanish and "Edit Push · 5" when unselected in English.
        Text(
            if (selected) "✓ $editing: ${template.name} · ${template.exercises.size}" else "$edit ${template.name} · ${template.exercises.size}",
            fontWeight = FontWeight.Bold
        )
    }
}

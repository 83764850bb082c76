/*
 * Composable cancel label for a row slot, showing Spanish text when showSpanish is true, otherwise
 * English.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class PlanEditorCancelLabel(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) { with(scope) {
        Text(if (showSpanish) "Cancelar" else "Cancel")
    } }
}

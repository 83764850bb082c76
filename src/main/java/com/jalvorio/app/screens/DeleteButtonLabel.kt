/*
 * Renders the delete label in Spanish or English; maxLines = 1 stops it wrapping onto a second
 * line.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DeleteButtonLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Borrar" else "Delete", maxLines = 1)
}

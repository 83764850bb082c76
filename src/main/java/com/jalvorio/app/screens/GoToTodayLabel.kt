/*
 * Shows a row label in Spanish when showSpanish is true, otherwise in English.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.GoToTodayLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Ir a hoy" else "Go to today")
}

/*
 * Draws the bold title-large heading for a weight history section in a lazy list, in Spanish or
 * English depending on showSpanish; scope and index are not read.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class WeightHistoryTitleItem(
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Text(
            text = if (showSpanish) "Historial de peso" else "Weight History",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}

/*
 * Draws the bold title-large heading for a body progress section in a lazy list, in Spanish or
 * English depending on showSpanish; scope and index are not read.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class BodyProgressTitleItem(
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Text(
            text = if (showSpanish) "Progreso corporal" else "Body Progress",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}

/*
 * Draws the bold, title-large heading above a day's personal routines, choosing Spanish or English
 * text from showSpanish, which is its only input.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.PersonalRoutinesHeader(showSpanish: Boolean) {
    Text(
        text = if (showSpanish) "Tus rutinas personales para este día" else "Your personal routines for this day",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
    )
}

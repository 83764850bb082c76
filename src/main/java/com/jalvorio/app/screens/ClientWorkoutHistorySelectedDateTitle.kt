/*
 * Renders a caller-formatted date label as a bold titleLarge heading inside a lazy list.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class ClientWorkoutHistorySelectedDateTitle(
    private val selectedDateLabel: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The label is shown exactly as given, with no formatting or translation here.
        Text(
            text = selectedDateLabel,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
    }
}

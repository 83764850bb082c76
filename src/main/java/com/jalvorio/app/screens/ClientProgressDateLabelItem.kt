/*
 * Shows an already formatted selected-date label as a bold titleMedium heading in the onBackground
 * colour, as one lazy-list item.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The label arrives preformatted, so no date or language handling happens here.
 */
class ClientProgressDateLabelItem(
    private val selectedSessionDateLabel: String
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = selectedSessionDateLabel,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

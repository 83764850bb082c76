/*
 * Shows the current assigned-routine message as bold text in the theme's primary color inside a
 * lazy list item. Because the state value is read during composition, the text updates whenever
 * the message changes.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
internal class AssignedRoutineMessageText(
    private val assignedRoutineMessage: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            assignedRoutineMessage.value,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
    }
}

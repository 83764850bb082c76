/*
 * Shows the status text held in saveMessageState in bold primary colour. Reading .value during
 * composition subscribes this item to the state, so it redraws whenever any holder of that state,
 * such as the save button's handler, assigns a new message.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SaveMessageItem(
    private val saveMessageState: MutableState<String>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        val saveMessage = saveMessageState.value
        Text(
            saveMessage,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
    }
}

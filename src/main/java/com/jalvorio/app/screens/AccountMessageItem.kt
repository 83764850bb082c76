/*
 * Shows the current account status message as primary-coloured medium body text inside a lazy list
 * item.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AccountMessageItem(private val accountMessage: MutableState<String>) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // The state is read during composition, so any write to accountMessage recomposes this
        // text, and an empty string renders an empty Text.
        Text(text = accountMessage.value, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
    }
}

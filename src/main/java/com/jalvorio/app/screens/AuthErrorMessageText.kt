/*
 * Shows the current error message from a shared state in the theme's error color and body-medium
 * style, padded 14 dp on every side.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class AuthErrorMessageText(
    private val errorMessage: MutableState<String>
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Text(
            text = errorMessage.value,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(14.dp)
        )
    }
}

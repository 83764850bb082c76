/*
 * Shows a rest-timer duration as plain row text, so 45 reads "45s".
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RestTimerSecondsText(private val seconds: Int) {
    @Composable
    operator fun RowScope.invoke() {
        Text("${seconds}s")
    }
}

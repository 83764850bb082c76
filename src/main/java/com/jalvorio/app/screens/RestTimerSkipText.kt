/*
 * Labels a rest-timer skip control with Spanish or English text, picked by the flag passed in.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RestTimerSkipText(private val showSpanish: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        Text(if (showSpanish) "Saltar" else "Skip")
    }
}

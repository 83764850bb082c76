/*
 * Fills a start button's row with a play icon, a 6 dp gap and a Spanish or English label.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RestTimerStartButtonContent(private val showSpanish: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the label that follows.
        Icon(Icons.Default.PlayArrow, contentDescription = null)
        // The spacer keeps the icon and the label from touching.
        Spacer(Modifier.width(6.dp))
        Text(if (showSpanish) "Iniciar" else "Start")
    }
}

/*
 * Fills a button's row with a share icon, an 8dp gap and a bold label that reads in Spanish or
 * English depending on showSpanish.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class MyRoutineShareButtonContent(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke(item: RowScope) {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the text label beside it.
        Icon(Icons.Default.Share, null)
        Spacer(Modifier.width(8.dp))
        Text(text = if (showSpanish) "Guardar, imprimir o compartir PDF" else "Save, print or share PDF", fontWeight = FontWeight.Bold)
    }
}

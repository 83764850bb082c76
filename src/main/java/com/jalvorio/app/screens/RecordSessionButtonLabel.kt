/*
 * Bold record-session label whose language is chosen by showSpanish; because the function is
 * private, only code in this file can call it.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun RowScope.RecordSessionButtonLabel(showSpanish: Boolean) {
    Text(
        text = if (showSpanish) "Registrar sesión" else "Record Session",
        fontWeight = FontWeight.Bold
    )
}

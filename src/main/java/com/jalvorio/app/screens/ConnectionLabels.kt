package com.jalvorio.app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Labels of the buttons that answer a trainer connection, on either side. */
@Composable
internal fun ConnectionAcceptLabel(showSpanish: Boolean) {
    // Accept and Reject share the same bold style; only the word differs.
    Text(if (showSpanish) "Aceptar" else "Accept", fontWeight = FontWeight.Bold)
}

@Composable
internal fun ConnectionRejectLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Rechazar" else "Reject", fontWeight = FontWeight.Bold)
}

/*
 * Label composables for the clients screen's add and invite cards. Each one picks Spanish or
 * English text from showSpanish, and submit-style labels are set in bold.
 */
package com.jalvorio.app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Field and button labels of the clients screen's add and invite cards, and its delete icon. */
@Composable
internal fun AddClientNameLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Nombre del cliente" else "Client name")
}

@Composable
internal fun AddClientHeightLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Estatura (in)" else "Height (in)")
}

@Composable
internal fun AddClientWeightLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Peso (lb)" else "Weight (lb)")
}

@Composable
internal fun AddClientSubmitLabel(showSpanish: Boolean) {
    Text(if (showSpanish) "Guardar cliente" else "Save Client", fontWeight = FontWeight.Bold)
}

@Composable
internal fun InviteClientNameLabel(showSpanish: Boolean) {
    // The invite name field reuses the add card's label, so a change to one changes both.
    AddClientNameLabel(showSpanish)
}

@Composable
internal fun InviteClientEmailLabel() {
    // This label takes no language flag and reads the same in both languages.
    Text("Email")
}

@Composable
internal fun InviteSendLabel(sending: Boolean, showSpanish: Boolean) {
    Text(
        when {
            // Sending is tested first, so while a send runs the button shows progress text in the
            // chosen language instead of its action.
            sending -> if (showSpanish) "Enviando..." else "Sending..."
            showSpanish -> "Enviar invitación"
            else -> "Send invitation"
        },
        fontWeight = FontWeight.Bold
    )
}

// The icon takes no language, so its spoken label is the English one.
@Composable
internal fun DeleteClientIcon() {
    Icon(Icons.Default.Delete, contentDescription = "Delete client", tint = MaterialTheme.colorScheme.error)
}

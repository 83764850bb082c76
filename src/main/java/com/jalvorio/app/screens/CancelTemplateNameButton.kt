/*
 * Renders the Cancel button of the template-name dialog, which closes the dialog by writing false
 * into the caller's shared visibility state and leaves the typed name untouched.
 */
package com.jalvorio.app.screens

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@Composable
internal fun CancelTemplateNameButton(
    showTemplateNameDialogState: MutableState<Boolean>,
    showSpanish: Boolean,
) {
    var showTemplateNameDialog by showTemplateNameDialogState
                    OutlinedButton(onClick = { showTemplateNameDialog = false }) {
                        Text(if (showSpanish) "Cancelar" else "Cancel")
                    }
}

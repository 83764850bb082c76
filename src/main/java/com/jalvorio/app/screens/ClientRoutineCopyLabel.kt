/*
 * Supplies bold button text for copying the routine into a session, using the Spanish wording when
 * showSpanish is true and English otherwise; it is invoked with a button's RowScope.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class ClientRoutineCopyLabel(
    private val showSpanish: Boolean
) {

    @Composable
    operator fun invoke(button: RowScope) {
        Text(
            text = if (showSpanish) "Copiar mi rutina a la sesión" else "Copy My Routine to Session",
            fontWeight = FontWeight.Bold
        )
    }

}

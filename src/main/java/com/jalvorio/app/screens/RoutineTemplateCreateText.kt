/*
 * Labels the control for starting a new routine in Spanish or English, chosen by the flag passed
 * in.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RoutineTemplateCreateText(private val showSpanish: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        Text(if (showSpanish) "Crear nueva rutina" else "Create new routine")
    }
}

/*
 * Supplies a Compose text label for a session button in one of two languages.
 */
package com.jalvorio.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SessionButtonLabel(
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Switching language needs a new instance, since showSpanish cannot change after
        // construction.
        Text(if (showSpanish) "Sesión" else "Session")
    }
}

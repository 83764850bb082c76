/*
 * Renders one button label whose wording is chosen between Spanish and English.
 */
package com.jalvorio.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ProgressButtonLabel(
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The language is fixed for each instance, because showSpanish is set only in the
        // constructor.
        Text(if (showSpanish) "Progreso" else "Progress")
    }
}

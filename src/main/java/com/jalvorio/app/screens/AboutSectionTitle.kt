/*
 * Renders the About heading for the settings list, choosing the Spanish or English label from the
 * flag given at construction.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AboutSectionTitle(private val showSpanish: Boolean) {
    @Composable
    fun invoke(item: LazyItemScope) {
        SettingsSectionTitle(if (showSpanish) "Acerca de" else "About")
    }
}

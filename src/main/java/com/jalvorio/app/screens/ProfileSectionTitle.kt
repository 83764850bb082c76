/*
 * Renders the Profile heading for the settings list, in Spanish or English according to the
 * constructor flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ProfileSectionTitle(private val showSpanish: Boolean) {
    @Composable
    fun invoke(item: LazyItemScope) {
        SettingsSectionTitle(if (showSpanish) "Perfil" else "Profile")
    }
}

/*
 * Renders the account and security heading, picking the Spanish or English label once from the
 * constructor flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AccountSecuritySectionTitle(private val showSpanish: Boolean) {
    @Composable
    fun invoke(item: LazyItemScope) {
        SettingsSectionTitle(if (showSpanish) "Cuenta y seguridad" else "Account & security")
    }
}

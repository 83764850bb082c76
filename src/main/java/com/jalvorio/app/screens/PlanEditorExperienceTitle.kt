/*
 * Section heading for a lazy list item, choosing the Spanish or English experience title from
 * showSpanish.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PlanEditorExperienceTitle(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke(scope: LazyItemScope) { with(scope) {
        SettingsSectionTitle(if (showSpanish) "Experiencia" else "Experience")
    } }
}

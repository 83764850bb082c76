/*
 * Emits the goal section heading inside a lazy list item, in Spanish when showSpanish is set.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PlanEditorGoalTitle(private val showSpanish: Boolean) {
    @Composable
    operator fun invoke(scope: LazyItemScope) { with(scope) {
        SettingsSectionTitle(if (showSpanish) "Objetivo" else "Goal")
    } }
}

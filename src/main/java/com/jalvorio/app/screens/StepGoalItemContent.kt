/*
 * Builds a settings item with a localized title and four step-goal chips; tapping one writes its
 * value to steps, and the matching chip shows selected.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp

internal fun StepGoalItemContent(
    showSpanish: Boolean,
    steps: MutableIntState
): @Composable LazyItemScope.() -> Unit = {
    SettingsSectionTitle(if (showSpanish) "Meta diaria de pasos" else "Daily step goal")
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Labels use integer division, so 8_000 shows as "8k"; any other steps value selects
            // no chip.
            listOf(6_000, 8_000, 10_000, 12_000).forEach { value ->
                LanguageChip("${value / 1000}k", steps.intValue == value) { steps.intValue = value } }
        }
}

/*
 * Renders a titled row of chips for choosing days per week; tapping a chip writes its number into
 * the shared days state.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class DaysPerWeekRow(
    private val showSpanish: Boolean,
    private val days: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) { with(scope) {
        SettingsSectionTitle(if (showSpanish) "Días por semana" else "Days per week")
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only 2 to 6 are offered, and a chip gets true when it equals days.value; an outside
            // value leaves none true.
            for (n in 2..6) LanguageChip(n.toString(), days.value == n) { days.value = n }
        }
    } }
}

/*
 * Shows the trainer-mode top bar for trainer accounts only. Toggling it updates trainerMode and
 * saves the choice under trainer_mode with apply(), which writes in the background. It then moves
 * selectedTab to 0 when the current tab does not fit the new mode.
 */
package com.jalvorio.app

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TrainerModeTopBarContent(
    val isTrainerAccount: Boolean,
    val settingsPrefs: SharedPreferences,
    val trainerMode: MutableState<Boolean>,
    val showSpanish: MutableState<Boolean>,
    val selectedTab: MutableState<Int>
) {
    @Composable
    operator fun invoke() {
        if (isTrainerAccount) {
            TrainerModeTopBar(trainerEnabled = trainerMode.value, spanish = showSpanish.value, onTrainerModeChanged = { trainerEnabled: Boolean ->
            trainerMode.value = trainerEnabled
            settingsPrefs.edit()
                .putBoolean(
                    "trainer_mode",
                    trainerEnabled,
            )
                .apply()
            // Fall back to the first tab when the selected one is not shown in the new mode
            if (trainerEnabled && selectedTab.value !in listOf(0, 2, 3, 4, 5)) {
                selectedTab.value = 0
            }
            if (!trainerEnabled && selectedTab.value == 2) {
                // Tab 2 is allowed only in trainer mode. For example, leaving trainer mode while
                // on tab 2 goes to tab 0, while tab 1 survives leaving but is reset to 0 on
                // entering.
                selectedTab.value = 0
            }
        })
        }
    }
}

/*
 * Draws the bottom navigation bar from the current tab, language and trainer-mode state. Picking
 * an item first clears showProfileDetails and then stores the tapped index, so any tab change also
 * closes the profile detail view.
 */
package com.jalvorio.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class NeonBottomBarContent(
    val selectedTab: MutableState<Int>,
    val showSpanish: MutableState<Boolean>,
    val trainerMode: MutableState<Boolean>,
    val showProfileDetails: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        NeonBottomBar(selectedTab = selectedTab.value, spanish = showSpanish.value, trainerMode = trainerMode.value, onSelected = { index: Int ->
        showProfileDetails.value = false
        selectedTab.value = index
    })
    }
}

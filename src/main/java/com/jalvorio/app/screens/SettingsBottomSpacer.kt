/*
 * Adds 120 dp of blank vertical space.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun SettingsBottomSpacer() {
    // Only the height is set, so the width stays zero.
    Spacer(Modifier.height(120.dp))
}

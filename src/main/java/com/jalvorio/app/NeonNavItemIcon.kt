/*
 * Holds a composable icon lambda and emits it when invoked.
 */
package com.jalvorio.app

import androidx.compose.runtime.Composable

internal class NeonNavItemIcon(
    val icon: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        icon()
    }
}

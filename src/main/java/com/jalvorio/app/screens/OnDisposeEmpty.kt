/*
 * Supplies an empty onDispose result for DisposableEffect blocks with no cleanup.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal fun DisposableEffectScope.emptyDisposal(): DisposableEffectResult =
        onDispose { }

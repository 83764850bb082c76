/*
 * Disposable effect result whose dispose call does nothing at all.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}

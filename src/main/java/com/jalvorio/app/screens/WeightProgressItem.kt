/*
 * Adapts WeightProgressCard into a lazy-list item: the stored weights, unit and language flag pass
 * through unchanged, and Content needs a LazyItemScope receiver.
 */
package com.jalvorio.app.screens

import androidx.compose.runtime.Composable

internal class WeightProgressItem(
    private val currentWeight: String,
    private val goalWeight: String,
    private val weightUnit: String,
    private val showSpanish: Boolean
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        WeightProgressCard(
            currentWeight = currentWeight,
            goalWeight = goalWeight,
            weightUnit = weightUnit,
            showSpanish = showSpanish
        )
    }
}

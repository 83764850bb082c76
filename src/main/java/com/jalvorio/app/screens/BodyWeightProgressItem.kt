/*
 * Fills a lazy list item with the body weight progress card. The starting and latest weights are
 * fixed when the item is built, while the latest weight date is formatted from progressClient on
 * each composition.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.Client

internal class BodyWeightProgressItem(
    private val startingWeight: String,
    private val latestWeight: String,
    private val showSpanish: Boolean,
    private val progressClient: MutableState<Client>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        BodyWeightProgressCard(
            startingWeight = startingWeight,
            latestWeight = latestWeight,
            latestWeightDate = progressClient.value.formattedLatestWeightDate(),
            showSpanish = showSpanish
        )
    }
}

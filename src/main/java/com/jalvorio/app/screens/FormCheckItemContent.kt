/*
 * Renders the card for one form-check request at a lazy-list index, holding the list, trainer id
 * and language flag for every row.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvorio.app.models.FormCheckRequest

internal class FormCheckItemContent(
    private val items: List<FormCheckRequest>,
    private val trainerId: String,
    private val showSpanish: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val form = items[index]
        FormCheckCard(form, trainerId, showSpanish)
    }
}

package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.jalvorio.app.models.FormCheckRequest
import kotlin.jvm.functions.Function4

/**
 * Renders one form-check card per lazy list index, using the shared trainer id and language flag.
 */
private class FormCheckItemContent(
    private val items: List<FormCheckRequest>,
    private val trainerId: String,
    private val showSpanish: Boolean
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x6 hold the scope's change state; when unset, ask the composer and mark it changed
        // (0x4) or unchanged (0x2).
        if (changed and 0x6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        // Bits 0x30 do the same for index: 0x20 changed, 0x10 unchanged.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Body is skipped only when both inputs are unchanged (masked bits equal 0x92) and the
        // composer allows skipping.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // Index comes from the lazy list and must be within items.
            val form = items[index]
            composer.startReplaceGroup(-1128711284)
            sourceInformation(
                composer,
                "C*158@5887L166:TrainerInboxScreen.kt#ab4lvb"
            )
            FormCheckCard(
                form, trainerId, showSpanish, composer, 0x0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously emitted card for this slot.
            composer.skipToGroupEnd()
        }
    }
}

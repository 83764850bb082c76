package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Lazy-list item that shows the trainer routines section header in Spanish or English.
 */
internal class TrainerRoutinesHeader(
    private val showSpanish: Boolean,
    private val todayTrainerRoutines: List<Map<String, Any?>>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C973@42121L823:MyRoutineScreen.kt#ab4lvb")
        // Bits 0x11 equal to 16 means the parameters are unchanged, so when the composer is
        // skipping the whole group is skipped.
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                -1516585445,
                changed,
                -1,
                "com.jalvorio.app.screens.MyRoutineScreen.<anonymous>.<anonymous>.<anonymous> (MyRoutineScreen.kt:973)"
            )
            RoutineSectionHeader(
                if (showSpanish) "Rutinas del entrenador" else "Trainer Routines",
                if (showSpanish) {
                    // The subtitle depends on whether any trainer routine is assigned for today;
                    // otherwise it points to the next one and to Progress for the rest.
                    if (todayTrainerRoutines.isNotEmpty()) "Rutinas enviadas por tu trainer para hoy." else "Tu próxima rutina enviada por el trainer. El resto está en Progreso."
                } else {
                    if (todayTrainerRoutines.isNotEmpty()) "Trainer-assigned routines for today." else "Your next trainer-assigned routine. See Progress for the full schedule."
                },
                composer,
                0
            )
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}

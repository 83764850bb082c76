/*
 * Supplies the localized headings for the trainer routines part of a lazy list. One is a section
 * header whose subtitle depends on whether any routines are due today. The other is a plain bold
 * title for a single day.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class TrainerRoutinesHeader(
    private val showSpanish: Boolean,
    private val todayTrainerRoutines: List<Map<String, Any?>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RoutineSectionHeader(
            if (showSpanish) "Rutinas del entrenador" else "Trainer Routines",
            if (showSpanish) {
                // A non-empty today list picks the today subtitle. An empty one picks the
                // next-routine wording that points to Progress.
                if (todayTrainerRoutines.isNotEmpty()) "Rutinas enviadas por tu trainer para hoy." else "Tu próxima rutina enviada por el trainer. El resto está en Progreso."
            } else {
                if (todayTrainerRoutines.isNotEmpty()) "Trainer-assigned routines for today." else "Your next trainer-assigned routine. See Progress for the full schedule."
            }
        )
    }
}

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.TrainerRoutinesDayHeader(showSpanish: Boolean) {
    Text(
        text = if (showSpanish) "Rutinas del entrenador para este día" else "Trainer routines for this day",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
    )
}

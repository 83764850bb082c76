/*
 * Builds the common-mistakes section of an exercise's details as one bulleted text block and hands
 * it, with a localized title, to ExerciseDetailSection.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseKnowledge

internal class ExerciseDetailsMistakes(
    private val showSpanish: Boolean,
    private val exercise: Exercise
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
                                    // Each mistake gets its own line, so ["A", "B"] becomes "• A"
                                    // then "• B"; an empty list gives an empty body.
                                    ExerciseDetailSection(if (showSpanish) "Errores comunes" else "Common mistakes", ExerciseKnowledge.localizedMistakes(exercise, showSpanish).joinToString("\n") { "• $it" })
                                }
        
    }
}

/*
 * Shows an exercise's primary muscles as a single line under a localized title, passed to
 * ExerciseDetailSection.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseKnowledge

internal class ExerciseDetailsMuscles(
    private val showSpanish: Boolean,
    private val exercise: Exercise
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
                                    // The bullet is a separator, not a prefix: [Chest, Triceps]
                                    // becomes "Chest • Triceps", and a single muscle shows no
                                    // bullet.
                                    ExerciseDetailSection(if (showSpanish) "Músculos principales" else "Primary muscles", ExerciseKnowledge.localizedMuscles(exercise, showSpanish).joinToString(" • "))
                                }
        
    }
}

/*
 * Passes the exercise's video URL as plain section text under a "Video" title, which is the same
 * in both languages, so the language flag does not change the output.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvorio.app.models.Exercise

internal class ExerciseDetailsVideo(
    private val showSpanish: Boolean,
    private val exercise: Exercise
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
                                    ExerciseDetailSection("Video", exercise.videoUrl)
                                }
        
    }
}

/*
 * Renders the how-to card for one exercise inside a lazy list item: a bold localized heading
 * followed by the exercise's steps, each on its own numbered line. The language flag and the
 * exercise are fixed when the object is built, so a caller constructs it and then invokes it with
 * the item scope during composition.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseKnowledge

/**
 * Holds only what the card reads; both values are read-only, so showing another language or
 * exercise takes a new instance.
 */
internal class ExerciseDetailsCard(
    private val showSpanish: Boolean,
    private val exercise: Exercise
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
                                    // The surface colour at 0.96 alpha lets a little of whatever
                                    // sits behind the card show through.
                                    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))) {
                                        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                            Text(if (showSpanish) "Cómo hacerlo" else "How to Perform", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                                            // Step numbers are one-based: three steps yield lines
                                            // starting "1.", "2." and "3."; an empty list leaves
                                            // just the heading.
                                            ExerciseKnowledge.localizedInstructions(exercise, showSpanish).forEachIndexed { index, step ->
                                                Text(
                                                    "${index + 1}. $step",
                                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f),
                                                    style = MaterialTheme.typography.bodyMedium
                                                )
                                            }
                                        }
                                    }
                                }
        
    }
}

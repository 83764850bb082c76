/*
 * Bold large title for the exercise-choosing section, in Spanish or English depending on the flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.ChooseExercisesTitle(showSpanish: Boolean) {
    Text(
        text = if (showSpanish) "Escoge ejercicios" else "Choose exercises",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge
    )
}

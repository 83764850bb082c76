/*
 * Builds a lazy-list item that shows the level at an index as a PlanChoice, selected when it
 * equals level.value and stored there on click.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * In Spanish, any item other than Beginner or Intermediate shows as Avanzado, so an unlisted
 * "Expert" would too.
 */
fun LevelChoiceItem(
    items: List<String>,
    showSpanish: Boolean,
    level: MutableState<String>
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
            val item = items[index]
            PlanChoice(
                if (showSpanish) when (item) { "Beginner" -> "Principiante"; "Intermediate" -> "Intermedio"; else -> "Avanzado" } else item,
                level.value == item,
                { level.value = item }
            )
}

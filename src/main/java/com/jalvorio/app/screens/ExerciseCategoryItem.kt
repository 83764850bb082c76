/*
 * Lazy-list row that shows a category card with its exercise count and flips that category's entry
 * in the shared expanded map.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.Exercise

@Composable
internal fun LazyItemScope.ExerciseCategoryItem(
    category: String,
    categoryExercises: List<Exercise>,
    isExpanded: Boolean,
    showSpanish: Boolean,
    expandedCategories: SnapshotStateMap<String, Boolean>
) {
    // Keying on isExpanded rebuilds the lambda when the value changes; otherwise it would keep the
    // old value and write the same result on every tap.
    val onToggle = remember(category, isExpanded) {
        {
            expandedCategories[category] = !isExpanded
        }
    }

    ExerciseCategoryCard(
        category = category,
        categoryExercisesSize = categoryExercises.size,
        categoryExpanded = isExpanded,
        showSpanish = showSpanish,
        onToggleExpand = onToggle
    )
}

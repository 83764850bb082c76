/*
 * Renders one category header in a lazy list: it reads the category's expanded flag from a state
 * map that is shared and keyed by category name, and passes that flag, the exercise count and a
 * toggle callback to ExerciseCategoryCard. Because the map is snapshot state, the toggle's write
 * causes this item to recompose.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalvorio.app.models.Exercise

internal class CategoryCardContent(
    private val category: String,
    private val categoryExercises: List<Exercise>,
    private val categoryExpandedState: SnapshotStateMap<String, Boolean>,
    private val showSpanish: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val selectedCount = categoryExercises.size
        // A category with no entry in the map is shown collapsed.
        val isExpanded = categoryExpandedState[category] ?: false
        // Flips the expanded flag of this category; a missing entry counts as collapsed.
        val onToggleExpand = remember(category) {
            {
                categoryExpandedState[category] = !(categoryExpandedState[category] ?: false)
            }
        }
        ExerciseCategoryCard(
            category = category,
            categoryExercisesSize = selectedCount,
            categoryExpanded = isExpanded,
            showSpanish = showSpanish,
            onToggleExpand = onToggleExpand,
        )
    }
}

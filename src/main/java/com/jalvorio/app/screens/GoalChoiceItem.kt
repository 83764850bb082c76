/*
 * Builds a lazy-list item that shows the goal at an index as a PlanChoice, selected when it equals
 * goal.value and stored there on click.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

fun GoalChoiceItem(
    items: List<String>,
    showSpanish: Boolean,
    goal: MutableState<String>
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
            val item = items[index]
            PlanChoice(
                localizeGoal(item, showSpanish),
                goal.value == item,
                { goal.value = item }
            )
}

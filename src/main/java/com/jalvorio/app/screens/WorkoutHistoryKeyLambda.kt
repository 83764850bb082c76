/*
 * Turns a per-workout key function into an index-based one via items[index].
 */
package com.jalvorio.app.screens

import com.jalvorio.app.models.CompletedWorkout

internal class WorkoutHistoryKeyLambda(
    private val key: (CompletedWorkout) -> Any,
    private val items: List<CompletedWorkout>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

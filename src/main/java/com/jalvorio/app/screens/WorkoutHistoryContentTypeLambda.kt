/*
 * Turns a per-workout content-type function into an index-based one by looking up items[index].
 */
package com.jalvorio.app.screens

import com.jalvorio.app.models.CompletedWorkout

internal class WorkoutHistoryContentTypeLambda(
    private val contentType: (CompletedWorkout) -> Any?,
    private val items: List<CompletedWorkout>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

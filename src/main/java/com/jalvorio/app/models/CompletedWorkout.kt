/*
 * A finished workout snapshot whose totals are recomputed from its exercises, counting each
 * exercise's sets entries.
 */
package com.jalvorio.app.models

data class CompletedWorkout(
    val id: Long = System.currentTimeMillis(),
    val date: Long = System.currentTimeMillis(),
    val title: String = "Workout",
    val exercises: List<RoutineExercise> = emptyList()
) {
    val totalExercises: Int
        get() = exercises.size

    val totalSets: Int
        get() = exercises.sumOf { it.sets.size }
}

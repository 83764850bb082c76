/*
 * Bundles a generated routine's title, exercises, schedule and guidance text.
 */
package com.jalvorio.app.models

data class GeneratedRoutine(
    val name: String,
    val exercises: List<RoutineExercise>,
    val schedule: RoutineSchedule,
    val guidance: String
)

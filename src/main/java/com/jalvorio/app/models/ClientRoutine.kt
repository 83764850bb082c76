/*
 * Describes one named routine for a client, with its exercises, its schedule settings and defaults
 * for a new routine.
 */
package com.jalvorio.app.models

data class ClientRoutine(
    val clientId: Long,
    val routineId: String = "default",
    val name: String = "Routine",
    val exercises: MutableList<RoutineExercise> = mutableListOf(),
    val scheduleStartDate: String = "",
    val scheduleWeekdays: List<Int> = listOf(),
    val scheduleDurationMonths: Int = 3
)

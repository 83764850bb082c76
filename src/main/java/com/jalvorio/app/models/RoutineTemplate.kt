/*
 * Represents a named routine with its exercises and schedule. The id is a random UUID unless one
 * is passed in.
 */
package com.jalvorio.app.models

import java.util.UUID

data class RoutineTemplate(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val exercises: MutableList<RoutineExercise> = mutableListOf(),
    val schedule: RoutineSchedule = RoutineSchedule()
)

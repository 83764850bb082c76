/*
 * Bundles the answers that describe a routine to generate; age and weight may be absent.
 */
package com.jalvorio.app.models

data class RoutineGeneratorInput(
    val goal: String,
    val level: String,
    val daysPerWeek: Int,
    val minutesPerSession: Int,
    val equipment: String,
    val age: Int?,
    val weight: Double?,
    val hasLimitations: Boolean
)

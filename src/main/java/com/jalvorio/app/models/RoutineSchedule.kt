/*
 * Holds a routine's schedule settings, defaulting to disabled for three months.
 */
package com.jalvorio.app.models

data class RoutineSchedule(
    val enabled: Boolean = false,
    val startDate: String = "",
    val weekdays: List<Int> = emptyList(),
    val durationMonths: Int = 3
)

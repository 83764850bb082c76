/*
 * Holds one clash between a proposed schedule and a named existing routine.
 */
package com.jalvorio.app.models

data class ScheduleConflict(
    val routineName: String,
    val date: String,
    val source: String
)

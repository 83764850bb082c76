/*
 * Pairs a routine template with the date key and timestamp of one occurrence.
 */
package com.jalvorio.app.screens

import com.jalvorio.app.models.RoutineTemplate

internal data class PersonalRoutineOccurrence(
    val template: RoutineTemplate,
    val dateKey: String,
    val timestamp: Long
)

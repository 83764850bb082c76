package com.jalvorio.app.models

/**
 * One logged set of an exercise. Every field is free-form text and stays
 * empty when it does not apply.
 */
data class WorkoutSet(
    var reps: String = "",
    var weight: String = "",
    var durationMinutes: String = "",
    var distance: String = "",
    var calories: String = ""
)

/*
 * Holds one set's reps and weight as raw text, both empty by default.
 */
package com.jalvorio.app.screens

internal data class ExerciseSetInput(
    val reps: String = "",
    val weight: String = ""
)

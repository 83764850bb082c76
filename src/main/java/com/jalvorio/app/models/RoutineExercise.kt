/*
 * Pairs an exercise with its sets, starting as one blank set, plus an expanded flag and trainer
 * note.
 */
package com.jalvorio.app.models

import androidx.compose.runtime.mutableStateListOf

data class RoutineExercise(
    val exercise: Exercise,
    val sets: List<WorkoutSet> = mutableStateListOf(WorkoutSet()),
    var expanded: Boolean = true,
    val trainerNote: String = ""
)

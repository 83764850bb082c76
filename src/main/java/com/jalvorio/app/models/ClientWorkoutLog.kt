/*
 * One logged exercise entry for a client; id and date default to the creation time in
 * milliseconds.
 */
package com.jalvorio.app.models

data class ClientWorkoutLog(
    val id: Long = System.currentTimeMillis(),
    val clientId: Long,
    val exerciseName: String,
    val weight: String,
    val reps: String,
    val sets: String,
    val date: Long = System.currentTimeMillis()
)

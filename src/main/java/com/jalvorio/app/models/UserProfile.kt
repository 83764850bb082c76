/*
 * Holds a user's profile answers as plain text, assuming three workouts weekly.
 */
package com.jalvorio.app.models

data class UserProfile(
    val name: String = "",
    val gender: String = "",
    val age: String = "",
    val fitnessGoal: String = "",
    val experienceLevel: String = "",
    val workoutsPerWeek: Int = 3
)

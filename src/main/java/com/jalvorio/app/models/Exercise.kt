/*
 * Holds one exercise's name, category and optional media, text and muscle details, using empty
 * strings and lists as defaults.
 */
package com.jalvorio.app.models

/**
 * As a data class, equals and copy cover all ten constructor fields.
 */
data class Exercise(
    val name: String,
    val category: String,
    val imageUrl: String = "",
    val mediaPath: String = "",
    val localMediaName: String = "",
    val description: String = "",
    val instructions: List<String> = emptyList(),
    val primaryMuscles: List<String> = emptyList(),
    val commonMistakes: List<String> = emptyList(),
    val videoUrl: String = ""
)

/*
 * Holds one client's exercise media submission and the trainer's reply to it. Every field has a
 * default, so an instance can be built with no arguments, starting with status "new" and zero
 * timestamps.
 */
package com.jalvorio.app.models

data class FormCheckRequest(
    val id: String = "",
    val assignmentId: String = "",
    val trainerId: String = "",
    val clientUserId: String = "",
    val clientName: String = "",
    val routineName: String = "",
    val exerciseName: String = "",
    val scheduledDate: String = "",
    val mediaUrl: String = "",
    val mediaType: String = "",
    val clientNote: String = "",
    val trainerReply: String = "",
    val status: String = "new",
    val createdAt: Long = 0L,
    val reviewedAt: Long = 0L,
    val updatedAt: Long = 0L
)

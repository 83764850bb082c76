/*
 * Holds one trainer-client connection request. Every field has a default, so an instance can be
 * built without arguments.
 */
package com.jalvorio.app.models

/**
 * Status starts as "pending" and the request as trainer-initiated; times stay zero until set.
 */
data class TrainerConnectionInvitation(
    val id: String = "",
    val trainerId: String = "",
    val trainerName: String = "",
    val clientUserId: String = "",
    val clientEmail: String = "",
    val clientName: String = "",
    val localClientId: Long = 0,
    val initiatedBy: String = "trainer",
    val status: String = "pending",
    val createdAt: Long = 0,
    val respondedAt: Long = 0,
    val profileName: String = "",
    val profileHeight: String = "",
    val profileWeight: String = ""
)

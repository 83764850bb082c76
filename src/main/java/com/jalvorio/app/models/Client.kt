/*
 * Holds one client's profile, with weights kept as strings. The weight field is the starting
 * weight, and the last weightHistory entry, when present, is the current one.
 */
package com.jalvorio.app.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Client(
    val id: Long = System.currentTimeMillis(),
    val name: String = "",
    val gender: String = "",
    val height: String = "",
    val weight: String = "",
    val assignedUserEmail: String = "",
    val assignedUserId: String = "",
    val weightHistory: List<ClientWeightEntry> = emptyList()
) {
    fun currentWeight(): String {
        return weightHistory.lastOrNull()?.weight ?: weight
    }

    fun startingWeight(): String {
        return weight
    }

    fun latestWeightEntry(): ClientWeightEntry? {
        return weightHistory.lastOrNull()
    }

    fun formattedLatestWeightDate(): String {
        val entry = latestWeightEntry() ?: return "-"
        // Builds a new formatter on each call using the device locale, and reads entry.date as
        // epoch milliseconds.
        return SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(entry.date))
    }
}

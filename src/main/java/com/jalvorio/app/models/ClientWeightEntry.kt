/*
 * Holds one weight reading as text, timestamped at creation by default.
 */
package com.jalvorio.app.models

data class ClientWeightEntry(
    val weight: String = "",
    val date: Long = System.currentTimeMillis()
)

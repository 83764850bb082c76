/*
 * Defines five calendar statuses; None is declared first, so its ordinal is zero.
 */
package com.jalvorio.app.screens

internal enum class ClientProgressCalendarStatus {
    None,
    LocalWorkout,
    Pending,
    Completed,
    Missed
}

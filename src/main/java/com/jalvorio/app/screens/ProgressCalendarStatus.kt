/*
 * Six calendar statuses; unlike the client enum, the pending state splits into personal and
 * trainer.
 */
package com.jalvorio.app.screens

internal enum class ProgressCalendarStatus {
    None,
    LocalWorkout,
    PersonalPending,
    TrainerPending,
    Completed,
    Missed
}

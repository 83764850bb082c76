package com.jalvorio.app.screens

/**
 * Splits pending into personal and trainer sources, unlike the client calendar status.
 */
private enum class ProgressCalendarStatus {
    None,
    LocalWorkout,
    PersonalPending,
    TrainerPending,
    Completed,
    Missed
}

/*
 * Shows the bold heading of the workout history list, with a general title until a day is selected
 * and a dated title after that.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.WorkoutHistoryHeader(showSpanish: Boolean, selectedDayTimestamp: androidx.compose.runtime.MutableState<Long?>) {
    // Null means no day is chosen. A set timestamp gives "Workouts on " or "Entrenamientos el "
    // followed by formatShortDate's text for that timestamp.
    val selectedDay = selectedDayTimestamp.value
    Text(
        text = if (selectedDay == null) {
            if (showSpanish) "Historial de entrenamientos" else "Workout History"
        } else {
            if (showSpanish) "Entrenamientos el " + formatShortDate(selectedDay) else "Workouts on " + formatShortDate(selectedDay)
        },
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
    )
}

/*
 * Wraps the progress calendar card as a lazy-list item whose visible month and selected date live
 * in two MutableState holders owned by the caller. The day sets and language flag go straight to
 * ClientProgressCalendarCard, and its month arrows and day taps write back into those holders, so
 * the next composition reads the new values.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The four day sets are fixed for each instance, and nothing here recomputes them when the visible
 * month changes.
 */
class ClientProgressCalendarItem(
    private val workoutDaysForVisibleSessionMonth: Set<Int>,
    private val pendingAssignedDaysForVisibleSessionMonth: Set<Int>,
    private val completedAssignedDaysForVisibleSessionMonth: Set<Int>,
    private val missedAssignedDaysForVisibleSessionMonth: Set<Int>,
    private val showSpanish: Boolean,
    private val visibleSessionMonthMillis: MutableState<Long>,
    private val selectedSessionDateMillis: MutableState<Long>
) {
    @Composable
    fun LazyItemScope.Content() {
        // The previous and next callbacks pass the current month and -1 or 1 to
        // shiftClientProgressMonth. A day tap combines the tapped day with the visible month
        // through buildClientProgressDateMillis, so the selection falls in whichever month is on
        // screen.
        ClientProgressCalendarCard(
            visibleMonthMillis = visibleSessionMonthMillis.value,
            selectedDateMillis = selectedSessionDateMillis.value,
            workoutDays = workoutDaysForVisibleSessionMonth,
            pendingAssignedDays = pendingAssignedDaysForVisibleSessionMonth,
            completedAssignedDays = completedAssignedDaysForVisibleSessionMonth,
            missedAssignedDays = missedAssignedDaysForVisibleSessionMonth,
            showSpanish = showSpanish,
            onPreviousMonth = {
                visibleSessionMonthMillis.value =
                    shiftClientProgressMonth(visibleSessionMonthMillis.value, -1)
            },
            onNextMonth = {
                visibleSessionMonthMillis.value =
                    shiftClientProgressMonth(visibleSessionMonthMillis.value, 1)
            },
            onSelectDay = { day ->
                selectedSessionDateMillis.value =
                    buildClientProgressDateMillis(visibleSessionMonthMillis.value, day)
            }
        )
    }
}

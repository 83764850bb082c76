/*
 * Shows the workout history calendar as a lazy-list item. The visible month and selected date live
 * in caller-owned MutableState holders, so month steps and day taps write straight back into
 * shared state that drives recomposition.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ClientWorkoutHistoryCalendarItem(
    private val workoutDaysForVisibleMonth: Set<Int>,
    private val showSpanish: Boolean,
    private val visibleMonthMillis: MutableState<Long>,
    private val selectedDateMillis: MutableState<Long>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading .value during composition subscribes this item to later month and selection
        // changes.
        val visibleMonth = visibleMonthMillis.value
        val selectedDate = selectedDateMillis.value

            ClientWorkoutCalendarCard(
                visibleMonth = visibleMonth,
                selectedDate = selectedDate,
                workoutDaysForVisibleMonth = workoutDaysForVisibleMonth,
                showSpanish = showSpanish,
                onPreviousMonth = remember {
                    {
                        // The handlers are remembered without keys, so the lambdas stay the same
                        // across recompositions. They read visibleMonthMillis.value when invoked,
                        // so the -1 or 1 step starts from the month shown at tap time.
                        visibleMonthMillis.value = shiftClientWorkoutHistoryMonth(visibleMonthMillis.value, -1)
                    }
                },
                onNextMonth = remember {
                    {
                        visibleMonthMillis.value = shiftClientWorkoutHistoryMonth(visibleMonthMillis.value, 1)
                    }
                },
                onSelectDay = remember {
                    { day: Int ->
                        val dateMillis = buildClientWorkoutHistoryDateMillis(visibleMonthMillis.value, day)
                        // The selected date comes from the day number plus the month visible when
                        // tapped.
                        selectedDateMillis.value = dateMillis
                    }
                },
            )
    }
}

/*
 * Expands a weekly routine into concrete dates and finds the earliest date it shares with existing
 * routines. Dates are yyyy-MM-dd strings, whose text order matches calendar order, so
 * firstConflict can compare them with plain min.
 */
package com.jalvorio.app.models

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ScheduleConflictDetector {
    fun occurrenceDates(
        startDate: String,
        weekdays: Collection<Int>,
        durationMonths: Int
    ): Set<String> {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        // Parsing is strict, so a malformed or impossible date such as a 30th of February gives no
        // dates.
        val start: Date = runCatching { formatter.parse(startDate) }.getOrNull() ?: return emptySet()
        val validWeekdays = weekdays.filter { it in Calendar.SUNDAY..Calendar.SATURDAY }.toSet()
        if (validWeekdays.isEmpty()) return emptySet()

        val end = Calendar.getInstance().apply {
            time = start
            // The inclusive range runs 1 to 24 months and ends the day before the same day of the
            // month: a start on the 15th with 1 month ends on the 14th of the next month.
            add(Calendar.MONTH, durationMonths.coerceIn(1, 24))
            add(Calendar.DAY_OF_MONTH, -1)
        }
        val cursor = Calendar.getInstance().apply { time = start }
        val dates = mutableSetOf<String>()
        while (!cursor.after(end) && dates.size < 500) {
            if (cursor.get(Calendar.DAY_OF_WEEK) in validWeekdays) {
                dates += formatter.format(cursor.time)
            }
            cursor.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }

    fun firstConflict(
        candidateDates: Set<String>,
        existing: Iterable<Pair<String, Set<String>>>,
        source: String
    ): ScheduleConflict? {
        if (candidateDates.isEmpty()) return null
        // Each routine yields its earliest shared date, then the earliest across all routines
        // wins; on a tie the routine that comes first wins.
        return existing.mapNotNull { (name, dates) ->
            candidateDates.intersect(dates).minOrNull()?.let { date ->
                ScheduleConflict(name, date, source)
            }
        }.minByOrNull { it.date }
    }
}

/*
 * Persists one RoutineSchedule per user as JSON in its own shared preferences file, under a key
 * built from the uid. load returns a default schedule when nothing is stored or the stored text
 * cannot be parsed.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson

object RoutineScheduleStorage {
    private const val PREFS_NAME = "routine_schedule_storage"
    private val gson = Gson()

    private fun key(uid: String): String = "routine_schedule_$uid"

    fun load(context: Context, uid: String): RoutineSchedule {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val raw = prefs.getString(key(uid), null) ?: return RoutineSchedule()
        // A parse exception and a null Gson result both yield the default schedule instead of an
        // error.
        return runCatching { gson.fromJson(raw, RoutineSchedule::class.java) }
            .getOrNull()
            ?: RoutineSchedule()
    }

    fun save(context: Context, uid: String, schedule: RoutineSchedule) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(key(uid), gson.toJson(schedule)).apply()
    }
}

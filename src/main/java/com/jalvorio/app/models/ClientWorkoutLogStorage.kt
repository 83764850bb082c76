/*
 * Keeps client workout logs as one Gson JSON list per user uid in a private SharedPreferences
 * file. Each public call reads the whole list first. Saving appends and rewrites the list,
 * deleting filters out an id and rewrites it, and per-client loading filters and sorts newest
 * first, so nothing is cached between calls.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ClientWorkoutLogStorage {
    private const val PREFS_NAME = "client_workout_log_storage"
    private val gson = Gson()

    // Logs are stored per signed-in user
    private fun logsKey(uid: String): String = "client_workout_logs_$uid"

    fun saveWorkoutLog(context: Context, uid: String, log: ClientWorkoutLog) {
        val items = loadAllWorkoutLogs(context, uid).toMutableList()
        items.add(log)
        saveAllWorkoutLogs(context, uid, items)
    }

    fun loadLogsForClient(context: Context, uid: String, clientId: Long): List<ClientWorkoutLog> {
        return loadAllWorkoutLogs(context, uid)
            .filter { it.clientId == clientId }
            .sortedByDescending { it.date }
    }

    private fun saveAllWorkoutLogs(
        context: Context,
        uid: String,
        logs: List<ClientWorkoutLog>
    ) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(logsKey(uid), gson.toJson(logs))
            .apply()
    }

    private fun loadAllWorkoutLogs(context: Context, uid: String): List<ClientWorkoutLog> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // No stored key means there are no logs yet, so the first save starts from an empty list.
        val json = prefs.getString(logsKey(uid), null) ?: return emptyList()
        // The TypeToken keeps the List element type for Gson, which erasure would otherwise lose.
        val type = object : TypeToken<List<ClientWorkoutLog>>() {}.type
        return gson.fromJson<List<ClientWorkoutLog>>(json, type) ?: emptyList()
    }

    fun deleteWorkoutLog(context: Context, uid: String, logId: Long) {
        // Every log with this id is removed; an unknown id rewrites the list unchanged.
        val items = loadAllWorkoutLogs(context, uid)
            .filterNot { it.id == logId }

        saveAllWorkoutLogs(context, uid, items)
    }
}

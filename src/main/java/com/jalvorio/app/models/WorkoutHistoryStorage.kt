/*
 * Persists each user's completed workouts as one JSON array in SharedPreferences, newest first.
 * Adding a workout loads the whole list, prepends to it and rewrites it. Encoding and decoding are
 * split out so they run without a Context.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WorkoutHistoryStorage {
    /**
     * This file is separate from the one UserProfileStorage uses, so clearing one kind of data
     * leaves the other intact.
     */
    private const val PREFS_NAME = "jalvorio_prefs"
    private fun historyKey(uid: String) = "workout_history_data_$uid"
    private val gson = Gson()

    fun saveWorkout(context: Context, uid: String, workout: CompletedWorkout) {
        val list = loadHistory(context, uid).toMutableList()
        // Inserting at index 0 keeps the newest first: saving C onto [B, A] stores [C, B, A].
        list.add(0, workout)
        saveHistory(context, uid, list)
    }

    fun saveHistory(context: Context, uid: String, history: List<CompletedWorkout>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(historyKey(uid), encodeHistory(history)).apply()
    }

    /** Pure serialization of the history list to JSON. */
    fun encodeHistory(history: List<CompletedWorkout>): String = gson.toJson(history)

    fun loadHistory(context: Context, uid: String): List<CompletedWorkout> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A user who has never saved a workout gets an empty list, not null.
        val json = prefs.getString(historyKey(uid), null) ?: return emptyList()
        return decodeHistory(json)
    }

    /** Pure deserialization; malformed JSON yields an empty list. */
    fun decodeHistory(json: String): List<CompletedWorkout> = try {
        // The TypeToken keeps the generic element type, so Gson builds CompletedWorkout objects
        // rather than generic maps.
        val type = object : TypeToken<List<CompletedWorkout>>() {}.type
        gson.fromJson(json, type)
    } catch (e: Exception) {
        emptyList()
    }

    fun clearHistory(context: Context, uid: String) {
        // Removes only this user's key; other users' histories stay in place.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().remove(historyKey(uid)).apply()
    }
}

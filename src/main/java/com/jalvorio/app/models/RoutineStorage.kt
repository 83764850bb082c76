/*
 * Stores each user's routine as JSON in shared preferences and converts between live
 * RoutineExercise lists and a plain serializable form. encodeRoutine maps each exercise to
 * StoredRoutineExercise before Gson writes it. decodeRoutine reverses this and rebuilds the sets
 * as Compose state lists. Both codec functions are public, so other stores can embed a routine's
 * JSON in their own records.
 */
package com.jalvorio.app.models

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RoutineStorage {
    private const val PREFS_NAME = "jalvorio_prefs"
    private val gson = Gson()

    private fun routineKey(uid: String): String {
        return "routine_data_$uid"
    }

    fun loadRoutine(context: Context, uid: String): MutableList<RoutineExercise> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key gives a fresh empty list rather than an error.
        val routineJson = prefs.getString(routineKey(uid), null) ?: return mutableListOf()
        return decodeRoutine(routineJson)
    }

    fun saveRoutine(context: Context, uid: String, routine: List<RoutineExercise>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(routineKey(uid), encodeRoutine(routine)).apply()
    }

    fun clearRoutine(context: Context, uid: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove(routineKey(uid)).apply()
    }

    fun encodeRoutine(routine: List<RoutineExercise>): String {
        val stored = routine.map { StoredRoutineExercise(it.exercise, it.sets) }
        return gson.toJson(stored)
    }

    fun decodeRoutine(json: String): MutableList<RoutineExercise> {
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // StoredRoutineExercise objects instead of maps.
            val type = object : TypeToken<List<StoredRoutineExercise>>() {}.type
            val stored: List<StoredRoutineExercise> = gson.fromJson(json, type)
            stored.map { s ->
                // Sets go back into observable state so the UI can edit them
                val sets = mutableStateListOf<WorkoutSet>()
                sets.addAll(s.sets)
                RoutineExercise(exercise = s.exercise, sets = sets)
            }.toMutableList()
        } catch (_: Exception) {
            mutableListOf()
        }
    }

    // Plain serializable form of a routine exercise
    private data class StoredRoutineExercise(
        val exercise: Exercise,
        val sets: List<WorkoutSet>
    )
}

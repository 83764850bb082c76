/*
 * Persists a user's list of routine templates, and the id of the active one, in a separate shared
 * preferences file. saveAll turns each template into a StoredTemplate and embeds its exercises as
 * a JSON string from RoutineStorage.encodeRoutine. Gson then writes the whole list. loadAll undoes
 * both layers, using decodeRoutine for the exercises. The active id is stored under its own key
 * and is not checked against the saved templates.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RoutineTemplateStorage {
    private const val PREFS_NAME = "routine_template_storage"
    private val gson = Gson()

    private fun templatesKey(uid: String): String = "routine_templates_$uid"
    private fun activeKey(uid: String): String = "active_routine_template_$uid"

    fun loadAll(context: Context, uid: String): MutableList<RoutineTemplate> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val raw = prefs.getString(templatesKey(uid), null) ?: return mutableListOf()
        // Any failure in the outer parse or mapping returns an empty list. A broken exercisesJson
        // only empties that template's exercises, because decodeRoutine catches its own errors.
        return runCatching {
            val type = object : TypeToken<List<StoredTemplate>>() {}.type
            val stored: List<StoredTemplate> = gson.fromJson(raw, type)
            stored.map { template ->
                RoutineTemplate(
                    id = template.id,
                    name = template.name,
                    exercises = RoutineStorage.decodeRoutine(template.exercisesJson),
                    schedule = template.schedule
                )
            }.toMutableList()
        }.getOrElse {
            mutableListOf()
        }
    }

    fun saveAll(context: Context, uid: String, templates: List<RoutineTemplate>) {
        val stored = templates.map { template ->
            StoredTemplate(
                id = template.id,
                name = template.name,
                exercisesJson = RoutineStorage.encodeRoutine(template.exercises),
                schedule = template.schedule
            )
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The full list is written under one key, replacing any earlier list.
        prefs.edit().putString(templatesKey(uid), gson.toJson(stored)).apply()
    }

    fun loadActiveId(context: Context, uid: String): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Returns an empty string when no id has been saved.
        return prefs.getString(activeKey(uid), "") ?: ""
    }

    fun saveActiveId(context: Context, uid: String, templateId: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(activeKey(uid), templateId).apply()
    }

    // Exercises are kept as the routine's own encoded JSON
    private data class StoredTemplate(
        val id: String,
        val name: String,
        val exercisesJson: String,
        val schedule: RoutineSchedule
    )
}

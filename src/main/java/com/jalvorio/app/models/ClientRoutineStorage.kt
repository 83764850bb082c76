/*
 * Stores all routines of one uid as a single JSON list in private shared preferences, plus one
 * string key per client naming its active routine. A routine is identified by clientId together
 * with routineId, so saving replaces any matching entry instead of adding a second one.
 * loadClientRoutine resolves the id set by setActiveRoutine, falling back first to the client's
 * first routine and then to an empty default. Deleting a routine leaves the active-routine key
 * unchanged.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ClientRoutineStorage {
    private const val PREFS_NAME = "client_routine_storage"
    private val gson = Gson()

    private fun clientRoutinesKey(uid: String): String {
        return "client_routines_$uid"
    }

    private fun activeRoutineKey(uid: String, clientId: Long): String {
        return "active_client_routine_${uid}_$clientId"
    }

    fun saveClientRoutine(
        context: Context,
        uid: String,
        clientRoutine: ClientRoutine
    ) {
        // Removing the match and then appending moves an edited routine to the end of the list.
        // That changes which routine the firstOrNull fallback in loadClientRoutine picks later.
        val routines = loadAllClientRoutines(context, uid)
            .filterNot {
                it.clientId == clientRoutine.clientId &&
                    it.routineId == clientRoutine.routineId
            }
            .toMutableList()

        routines.add(clientRoutine)

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(clientRoutinesKey(uid), gson.toJson(routines))
            .apply()
    }

    fun loadClientRoutine(
        context: Context,
        uid: String,
        clientId: Long
    ): ClientRoutine {
        val routines = loadAllClientRoutines(context, uid)
            .filter { it.clientId == clientId }

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val activeRoutineId = prefs.getString(
            activeRoutineKey(uid, clientId),
            null
        )

        // Example: with stored ids "a" and "b" and active "b", the result is "b". With no active
        // key, or an active id that was deleted, the result is "a". With nothing stored, the
        // result is a default routine with no exercises, and it is not saved.
        return routines.firstOrNull { it.routineId == activeRoutineId }
            ?: routines.firstOrNull()
            ?: ClientRoutine(clientId = clientId, exercises = mutableListOf())
    }

    fun loadClientRoutines(
        context: Context,
        uid: String,
        clientId: Long
    ): List<ClientRoutine> {
        return loadAllClientRoutines(context, uid)
            .filter { it.clientId == clientId }
            .toMutableList()
    }

    fun setActiveRoutine(
        context: Context,
        uid: String,
        clientId: Long,
        routineId: String
    ) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(
                activeRoutineKey(uid, clientId),
                routineId
            )
            .apply()
    }

    fun deleteClientRoutine(
        context: Context,
        uid: String,
        clientId: Long,
        routineId: String
    ) {
        val routines = loadAllClientRoutines(context, uid)
            .filterNot {
                it.clientId == clientId && it.routineId == routineId
            }

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(clientRoutinesKey(uid), gson.toJson(routines))
            .apply()
    }

    private fun loadAllClientRoutines(
        context: Context,
        uid: String
    ): MutableList<ClientRoutine> {
        // A missing key gives an empty list, so every caller treats a new uid as having no
        // routines.
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(clientRoutinesKey(uid), null)
            ?: return mutableListOf()

        val type = object : TypeToken<MutableList<ClientRoutine>>() {}.type
        val loaded: MutableList<ClientRoutine> = gson.fromJson(json, type) ?: mutableListOf()

        // Gson can leave these fields null in older data; fall back to the defaults
        return loaded.map { routine ->
            routine.copy(
                routineId = (routine.routineId ?: "")
                    .ifBlank { "default" },
                name = (routine.name ?: "")
                    .ifBlank { "Routine" }
            )
        }.toMutableList()
    }
}

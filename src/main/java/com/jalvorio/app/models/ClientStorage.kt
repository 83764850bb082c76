/*
 * Saves and loads a uid's whole client list as one JSON string in private shared preferences.
 * saveClients overwrites the stored list and does not merge with it.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ClientStorage {
    private const val PREFS_NAME = "client_storage"
    private val gson = Gson()

    private fun clientsKey(uid: String): String {
        return "clients_$uid"
    }

    fun saveClients(context: Context, uid: String, clients: List<Client>) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(clientsKey(uid), gson.toJson(clients))
            .apply()
    }

    fun loadClients(context: Context, uid: String): MutableList<Client> {
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(clientsKey(uid), null)
            ?: return mutableListOf()

        val type = object : TypeToken<MutableList<Client>>() {}.type
        return gson.fromJson(json, type) ?: mutableListOf()
    }

    fun getClientCount(context: Context, uid: String): Int {
        // The full list is parsed just to count it.
        return loadClients(context, uid).size
    }

    fun getAssignedRoutineCount(context: Context, uid: String): Int {
        // Counts the clients whose resolved routine (active, else first, else an empty default)
        // has at least one exercise. This reads and parses the routine store once per client.
        return loadClients(context, uid).count {
            ClientRoutineStorage.loadClientRoutine(
                context = context,
                uid = uid,
                clientId = it.id
            ).exercises.isNotEmpty()
        }
    }
}

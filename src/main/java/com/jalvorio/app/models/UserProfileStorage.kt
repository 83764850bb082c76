/*
 * Stores one Gson-encoded UserProfile per user id in a private SharedPreferences file. Loading
 * gives null when nothing is saved.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson

object UserProfileStorage {
    private const val PREFS_NAME = "user_profile_prefs"
    /**
     * Scoping the key by uid keeps separate profiles for different users on one device.
     */
    private fun profileKey(uid: String) = "user_profile_$uid"

    fun saveProfile(context: Context, uid: String, profile: UserProfile) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once, so an immediate loadProfile sees the
        // new profile.
        prefs.edit().putString(profileKey(uid), Gson().toJson(profile)).apply()
    }

    fun loadProfile(context: Context, uid: String): UserProfile? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(profileKey(uid), null) ?: return null
        return Gson().fromJson(json, UserProfile::class.java)
    }

    fun clearProfile(context: Context, uid: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().remove(profileKey(uid)).apply()
    }
}

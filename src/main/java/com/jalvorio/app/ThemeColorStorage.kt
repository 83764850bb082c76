/*
 * Persists the chosen theme color in a preferences DataStore. The enum constant name is the stored
 * value. It is read back as a Flow mapped to AppThemeColor and written by a suspending edit.
 */
package com.jalvorio.app

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The app's preferences DataStore; ThemeColorStorage is its only user.
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "theme_settings")

class ThemeColorStorage(private val context: Context) {
    // Emits again whenever the stored preferences change; a missing key yields Blue through
    // fromName.
    val themeColor: Flow<AppThemeColor> = context.dataStore.data.map { preferences ->
        AppThemeColor.fromName(preferences[THEME_COLOR_KEY])
    }

    suspend fun saveThemeColor(color: AppThemeColor) {
        context.dataStore.edit { preferences ->
            preferences[THEME_COLOR_KEY] = color.name
        }
    }

    companion object {
        private val THEME_COLOR_KEY = stringPreferencesKey("theme_color")
    }
}

/*
 * Keeps each user's client notes as one JSON array in private shared preferences, keyed by uid.
 * Every public call reads the whole list through loadAllNotes and changes it in memory. Writes
 * then replace the stored string through saveAllNotes, so for a given uid the last write wins.
 */
package com.jalvorio.app.models

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ClientNoteStorage {
    private const val PREFS_NAME = "client_note_storage"
    private val gson = Gson()

    private fun notesKey(uid: String): String {
        return "client_notes_$uid"
    }

    fun saveNote(
        context: Context,
        uid: String,
        note: ClientNote
    ) {
        val notes = loadAllNotes(context, uid).toMutableList()
        // The note is appended without checking its id, so saving the same note twice stores two
        // copies.
        notes.add(note)
        saveAllNotes(context, uid, notes)
    }

    fun loadNotesForClient(
        context: Context,
        uid: String,
        clientId: String
    ): List<ClientNote> {
        // Notes of other clients stay stored; only this client's are returned, with the largest
        // date first.
        return loadAllNotes(context, uid)
            .filter { it.clientId == clientId }
            .sortedByDescending { it.date }
    }

    fun deleteNote(
        context: Context,
        uid: String,
        noteId: String
    ) {
        val updated = loadAllNotes(context, uid).filterNot { it.id == noteId }
        saveAllNotes(context, uid, updated)
    }

    private fun saveAllNotes(
        context: Context,
        uid: String,
        notes: List<ClientNote>
    ) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(notesKey(uid), gson.toJson(notes))
            .apply()
    }

    private fun loadAllNotes(
        context: Context,
        uid: String
    ): List<ClientNote> {
        // With no saved string for this uid, the result is an empty list rather than an error.
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(notesKey(uid), null) ?: return emptyList()

        val type = object : TypeToken<List<ClientNote>>() {}.type
        // A stored JSON null makes fromJson return null, which also becomes an empty list.
        return gson.fromJson(json, type) ?: emptyList()
    }
}

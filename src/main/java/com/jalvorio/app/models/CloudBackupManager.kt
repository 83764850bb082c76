/*
 * Backs up a user's routine and workout history to Firestore as fixed documents under
 * users/{uid}/app_data. Each document holds one JSON string and a server timestamp, and encoding
 * is left to RoutineStorage and WorkoutHistoryStorage. Saves attach no listener, and loads report
 * only success, so the callback never runs if a read fails.
 */
package com.jalvorio.app.models

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

object CloudBackupManager {
    /**
     * The Firestore instance is not requested until a save or load first runs.
     */
    private val db by lazy { FirebaseFirestore.getInstance() }

    fun saveRoutine(uid: String, routine: List<RoutineExercise>) {
        db.collection("users")
            .document(uid)
            .collection("app_data")
            .document("routine")
            .set(
                mapOf(
                    "json" to RoutineStorage.encodeRoutine(routine),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
            )
    }

    fun loadRoutine(uid: String, onSuccess: (List<RoutineExercise>) -> Unit) {
        db.collection("users")
            .document(uid)
            .collection("app_data")
            .document("routine")
            .get()
            .addOnSuccessListener { document ->
                val json = document.getString("json")
                // A missing document or field gives null here, and a blank string also counts as
                // no routine, so the callback gets an empty list.
                val items = if (!json.isNullOrBlank()) {
                    RoutineStorage.decodeRoutine(json)
                } else {
                    emptyList()
                }
                onSuccess(items)
            }
    }

    fun saveHistory(uid: String, history: List<CompletedWorkout>) {
        db.collection("users")
            .document(uid)
            .collection("app_data")
            .document("history")
            .set(
                mapOf(
                    "json" to WorkoutHistoryStorage.encodeHistory(history),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
            )
    }

    fun loadHistory(uid: String, onSuccess: (List<CompletedWorkout>) -> Unit) {
        db.collection("users")
            .document(uid)
            .collection("app_data")
            .document("history")
            .get()
            .addOnSuccessListener { document ->
                val json = document.getString("json")
                val items = if (!json.isNullOrBlank()) {
                    WorkoutHistoryStorage.decodeHistory(json)
                } else {
                    emptyList()
                }
                onSuccess(items)
            }
    }
}

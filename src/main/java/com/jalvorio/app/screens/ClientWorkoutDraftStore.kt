/*
 * Holds set-input drafts in memory, one mutable map per client ID, kept for the life of the
 * process.
 */
package com.jalvorio.app.screens

internal object ClientWorkoutDraftStore {
    private val drafts = mutableMapOf<Long, MutableMap<String, List<ExerciseSetInput>>>()

    /**
     * Returns the stored map itself, adding an empty one first if absent, so caller edits persist
     * until clearClientDraft removes it.
     */
    fun loadClientDraft(clientId: Long): MutableMap<String, List<ExerciseSetInput>> =
        drafts.getOrPut(clientId) { mutableMapOf() }

    fun clearClientDraft(clientId: Long) {
        drafts.remove(clientId)
    }
}

package com.jalvorio.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvorio.app.models.CloudBackupManager
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineStorage

/**
 * Disposal result that stops lifecycle observation and saves the routine once the effect leaves
 * the composition.
 */
class RoutineSaveDisposable(
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleEventObserver,
    val currentUserId: String?,
    val context: Context,
    val routine: SnapshotStateList<RoutineExercise>
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first so no lifecycle event reaches it during or after the save.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Persist the routine locally and in the cloud when leaving the composition
        currentUserId?.takeIf { it == FirebaseAuthManager.currentUser()?.uid }?.let { userId ->
            RoutineStorage.saveRoutine(context, userId, routine)
            // Nothing is saved when no user is signed in, since storage is keyed by user id; after
            // sign-out or deletion the emptied routine must not overwrite the account's copies.
            CloudBackupManager.saveRoutine(userId, routine)
        }
    }
}

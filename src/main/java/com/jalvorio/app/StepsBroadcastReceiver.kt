/*
 * Copies broadcasts about step counting into Compose state. A STEPS_UPDATED intent updates today's
 * count and the step history, but only when its owner_uid extra equals the signed-in user's uid. A
 * STEP_TRACKING_CHANGED intent sets the background-tracking flag, falling back to the manager's
 * own setting when the extra is absent.
 */
package com.jalvorio.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.jalvorio.app.models.DailyStepCount
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.StepCounterManager

class StepsBroadcastReceiver(
    private val stepCounterManager: StepCounterManager,
    private val todaySteps: MutableIntState,
    private val stepHistory: MutableState<List<DailyStepCount>>,
    private val backgroundStepTrackingEnabled: MutableState<Boolean>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.jalvorio.app.STEPS_UPDATED") {
            val ownerUid = intent.getStringExtra("owner_uid")
            // Ignore step updates that belong to a different signed-in user
            if (ownerUid == FirebaseAuthManager.currentUser()?.uid) {
                // Without a steps extra, the manager's current count is used instead. The history
                // is always reloaded from the manager, never taken from the intent.
                todaySteps.intValue = intent.getIntExtra(
                    "steps",
                    stepCounterManager.todaySteps(),
                )
                stepHistory.value = stepCounterManager.history()
            }
        } else if (intent?.action == "com.jalvorio.app.STEP_TRACKING_CHANGED") {
            backgroundStepTrackingEnabled.value =
                intent.getBooleanExtra(
                    "tracking_enabled",
                    stepCounterManager.isBackgroundTrackingEnabled,
                )
        }
    }
}

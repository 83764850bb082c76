/*
 * Gives screens one entry point for step tracking: sensor availability, today's count and history
 * from StepStore, restoring saved days from Firestore, and starting or stopping
 * StepCounterService. The tracking flag is kept in StepStore, so it stays set even when the
 * service cannot run.
 */
package com.jalvorio.app.models

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class StepCounterManager(context: Context) {
    private val appContext = context.applicationContext
    private val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    val isAvailable: Boolean get() = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
    val isBackgroundTrackingEnabled: Boolean get() = StepStore.isTrackingEnabled(appContext)
    fun todaySteps(): Int = StepStore.todaySteps(appContext)

    fun history(days: Int = 7): List<DailyStepCount> = StepStore.history(appContext, days)

    fun restoreCloudHistory(onComplete: () -> Unit = {}) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
        if (uid == null) {
            onComplete()
            return
        }
        // Reads users/{uid}/app_data and merges each document whose id starts with steps_;
        // onComplete runs once on every path, including no user and failure.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("app_data")
            .get()
            .addOnSuccessListener { snapshot ->
                // Ignore the result if the signed-in user changed while loading
                if (FirebaseAuth.getInstance().currentUser?.uid != uid) {
                    onComplete()
                    return@addOnSuccessListener
                }
                snapshot.documents
                    .filter { it.id.startsWith("steps_") }
                    .forEach { document ->
                        val dayKey = document.getString("dayKey") ?: document.id.removePrefix("steps_")
                        val steps = document.getLong("steps")?.toInt() ?: 0
                        StepStore.mergeDay(appContext, uid, dayKey, steps)
                    }
                onComplete()
            }
            .addOnFailureListener { onComplete() }
    }

    fun startBackgroundTracking() {
        // The flag is saved before the checks, so tracking stays requested even when permission or
        // the sensor is missing and no service starts.
        StepStore.setTrackingEnabled(appContext, true)
        if (!hasActivityPermission || !isAvailable) return
        ContextCompat.startForegroundService(appContext, Intent(appContext, StepCounterService::class.java))
    }

    fun stopBackgroundTracking() {
        StepStore.setTrackingEnabled(appContext, false)
        appContext.stopService(Intent(appContext, StepCounterService::class.java))
    }

    private val hasActivityPermission: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
}

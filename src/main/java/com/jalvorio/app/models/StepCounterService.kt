package com.jalvorio.app.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.jalvorio.app.R

/**
 * Counts steps in the background from the step counter sensor while tracking is on. The sensor
 * reports the steps since the device started; each new reading adds its difference from the last
 * one to today's count in StepStore, and the app hears of it by broadcast.
 */
class StepCounterService : Service(), SensorEventListener {
    private val sensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as SensorManager }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later, the channel must exist before startForeground posts a
        // notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Step tracking", NotificationManager.IMPORTANCE_LOW)
            )
        }
        startForeground(
            NOTIFICATION_ID,
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("SC Fitness")
                .setContentText("Counting your steps")
                .setOngoing(true)
                .build()
        )
        // Without a step counter sensor, the service stops itself. No listener is registered and
        // no tracking broadcast is sent.
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (sensor == null) {
            stopSelf()
            return
        }
        // Steps from before this start were not tracked: the next reading sets a new base.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().remove(LAST_READING_KEY).apply()
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        broadcastTracking(true)
    }

    /**
     * If the system kills the service, it is recreated and onCreate clears the base again. Steps
     * walked while it was down are never counted.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        sensorManager.unregisterListener(this)
        broadcastTracking(false)
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The sensor reports a float total; it is cut to whole steps.
        val reading = event.values[0].toLong()
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val last = prefs.getLong(LAST_READING_KEY, -1L)
        // The reading is saved before the checks, so a lower reading becomes the new base.
        // Example: last 5000 and reading 5200 adds 200; a reading of 30 after a restart adds
        // nothing, and 50 then adds 20.
        prefs.edit().putLong(LAST_READING_KEY, reading).apply()
        // The first reading since the start only sets the base, and a lower one means the device
        // restarted.
        if (last < 0 || reading <= last) return
        // Steps go to whoever is signed in when the reading arrives. With nobody signed in, they
        // are kept on the device only, and the broadcast carries no owner_uid.
        val uid = FirebaseAuthManager.currentUser()?.uid
        val today = StepStore.addSteps(this, uid, (reading - last).toInt())
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(
            Intent("com.jalvorio.app.STEPS_UPDATED").setPackage(packageName)
                .putExtra("steps", today)
                .apply { if (uid != null) putExtra("owner_uid", uid) }
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private fun broadcastTracking(enabled: Boolean) {
        sendBroadcast(
            Intent("com.jalvorio.app.STEP_TRACKING_CHANGED").setPackage(packageName)
                .putExtra("tracking_enabled", enabled)
        )
    }

    private companion object {
        const val CHANNEL_ID = "step_tracking"
        const val NOTIFICATION_ID = 7
        const val PREFS_NAME = "jalvorio_step_sensor"
        const val LAST_READING_KEY = "last_reading"
    }
}

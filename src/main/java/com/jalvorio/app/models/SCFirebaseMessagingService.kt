/*
 * Shows incoming push messages as high-priority notifications that open MainActivity, and uploads
 * each new messaging token for the signed-in user. onNewToken saves the token through
 * FirestoreManager only when notifications are enabled and someone is signed in. onMessageReceived
 * picks a title and body and passes them to showNotification, which registers the channel before
 * posting.
 */
package com.jalvorio.app.models

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalvorio.app.MainActivity
import com.jalvorio.app.R

class SCFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val CHANNEL_ID = "sc_fitness_notifications"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val prefs = getSharedPreferences("jalvorio_settings", MODE_PRIVATE)
        // The setting defaults to true, so a token is uploaded unless notifications were switched
        // off.
        if (!prefs.getBoolean("notifications_enabled", true)) return
        FirebaseAuthManager.currentUser()?.uid?.let { uid ->
            FirestoreManager.saveFcmToken(uid, token, onSuccess = {}, onError = {})
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Text falls back from the notification payload to the data map to a fixed default, so a
        // data-only message still shows something.
        val title = message.notification?.title ?: message.data["title"] ?: "SC Fitness"
        val body = message.notification?.body ?: message.data["body"] ?: "You have a new update."
        showNotification(title, body)
    }

    private fun showNotification(title: String, body: String) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O, where a notification posted to an unregistered
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "SC Fitness Notifications", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val intent = Intent(this, MainActivity::class.java).apply {
            // Tapping the notification replaces any existing task with a fresh MainActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The id is the current time cut to an Int, so a later message normally gets a new id and
        // does not replace an earlier notification.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}

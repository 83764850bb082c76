// Stand-in for the Firebase Cloud Messaging SDK, a push service that cannot be had here. Turning
// auto-init on makes a token and hands it to the app's messaging service, as the SDK does; no
// message ever arrives from a server. Only the members the app calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseStandIns
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var token: String? = null

    /**
     * Kept in memory and starts false; the SDK stores this setting and defaults to true unless the
     * manifest turns it off.
     */
    var isAutoInitEnabled: Boolean = false
        set(enabled) {
            field = enabled
            if (enabled && token == null) {
                val newToken = UUID.randomUUID().toString()
                token = newToken
                val context = FirebaseStandIns.context
                context.startService(
                    Intent(ACTION_MESSAGING_EVENT).setPackage(context.packageName).putExtra(EXTRA_TOKEN, newToken)
                )
            }
        }

    fun deleteToken(): Task<Void> {
        token = null
        return Tasks.forResult(null)
    }

    companion object {
        internal const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        internal const val EXTRA_TOKEN = "token"
        private val sharedInstance by lazy { FirebaseMessaging() }

        fun getInstance(): FirebaseMessaging = sharedInstance
    }
}

/** The service the SDK starts with a new token; messages are handed to onMessageReceived. */
abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(FirebaseMessaging.EXTRA_TOKEN)?.let(::onNewToken)
        stopSelf(startId)
        return START_NOT_STICKY
    }
}

class RemoteMessage(val data: Map<String, String> = emptyMap(), val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}

// Part of the Firebase stand-ins (see README): the application context that the real SDK takes
// from its start-up provider, for the stand-ins that read files or start the app's services.
package com.google.firebase

import android.content.Context

internal object FirebaseStandIns {
    val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}

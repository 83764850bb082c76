package com.jalvorio.app.models

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Per-day step counts kept on the device, each under the account that walked them, with a copy of
 * each day in the cloud (users/uid/app_data/steps_dayKey). Day keys are yyyy-MM-dd.
 */
object StepStore {
    private const val PREFS_NAME = "jalvorio_steps"
    private const val TRACKING_KEY = "tracking_enabled"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A null uid becomes an empty string, so steps walked signed out share one key per day, apart
     * from every account's.
     */
    private fun stepsKey(uid: String?, dayKey: String) = "steps_${uid.orEmpty()}_$dayKey"

    private fun currentUid(): String? = FirebaseAuth.getInstance().currentUser?.uid

    /**
     * Locale.US keeps the digits ASCII whatever the device language. The day follows the device's
     * default time zone.
     */
    fun dayKey(calendar: Calendar = Calendar.getInstance()): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)

    fun isTrackingEnabled(context: Context): Boolean = prefs(context).getBoolean(TRACKING_KEY, false)

    fun setTrackingEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(TRACKING_KEY, enabled).apply()
    }

    fun todaySteps(context: Context): Int = prefs(context).getInt(stepsKey(currentUid(), dayKey()), 0)

    /** The last [days] days, oldest first and ending today; a day without steps counts 0. */
    fun history(context: Context, days: Int): List<DailyStepCount> {
        val uid = currentUid()
        // Starts days - 1 days back so the list ends today. With days = 7 on a Wednesday, it runs
        // from last Thursday to today. Zero gives an empty list; a negative count makes List
        // throw.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -(days - 1)) }
        return List(days) {
            val key = dayKey(day)
            // The calendar advances only after the key is taken, so the first entry is the start
            // day itself.
            day.add(Calendar.DAY_OF_YEAR, 1)
            DailyStepCount(key, prefs(context).getInt(stepsKey(uid, key), 0), uid)
        }
    }

    /** A day restored from the cloud keeps the higher of the two counts. */
    fun mergeDay(context: Context, uid: String, dayKey: String, steps: Int) {
        val key = stepsKey(uid, dayKey)
        // Never lowers a count, so merging the same cloud day again changes nothing.
        if (steps > prefs(context).getInt(key, 0)) prefs(context).edit().putInt(key, steps).apply()
    }

    /** Adds steps walked today to the owner's count and the cloud copy; returns today's total. */
    fun addSteps(context: Context, uid: String?, steps: Int): Int {
        val today = dayKey()
        // The day is taken at call time, so a reading just after midnight adds to the new day.
        val total = prefs(context).getInt(stepsKey(uid, today), 0) + steps
        prefs(context).edit().putInt(stepsKey(uid, today), total).apply()
        if (uid != null) {
            // set replaces the whole day document with the new total. Its result is not awaited,
            // and the device count is already saved.
            FirebaseFirestore.getInstance().collection("users").document(uid).collection("app_data")
                .document("steps_$today")
                .set(mapOf("dayKey" to today, "steps" to total))
        }
        return total
    }
}

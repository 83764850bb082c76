/*
 * Step total for one day key, optionally tagged with an owner uid.
 */
package com.jalvorio.app.models

data class DailyStepCount(
    val dayKey: String,
    val steps: Int,
    val ownerUid: String? = null
)

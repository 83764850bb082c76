package com.jalvorio.app.screens

import kotlin.jvm.internal.Lambda

/**
 * Key provider that yields null for every index, leaving keys to the list's defaults.
 */
object NullGoalKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}

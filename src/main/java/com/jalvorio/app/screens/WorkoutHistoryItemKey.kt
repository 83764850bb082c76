package com.jalvorio.app.screens

/**
 * Returns null for every item, so no item gets a stable key from this.
 */
internal object WorkoutHistoryItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

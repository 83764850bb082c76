package com.jalvorio.app.screens

/**
 * Returns null for every item, so all workouts share one content type.
 */
internal object WorkoutHistoryNullContentType : (Any?) -> Any? {
    /**
     * A single shared content type lets the lazy list reuse any item's composition for any other.
     */
    override fun invoke(item: Any?): Any? = null
}

package com.jalvorio.app.screens

import kotlin.jvm.internal.Lambda

// Maps a list index to the key of the item at that index.
class GoalKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The index arrives boxed; it is cast to Number, so a non-numeric argument throws.
     */
    override fun invoke(index: Any?): Any? = key.invoke(items[(index as Number).toInt()])
}

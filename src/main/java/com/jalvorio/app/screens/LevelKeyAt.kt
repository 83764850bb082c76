package com.jalvorio.app.screens

import kotlin.jvm.internal.Lambda

// Maps a list index to the key of the item at that index.
class LevelKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Looks up the item by index and passes it to key; indexes beyond items throw.
     */
    override fun invoke(index: Any?): Any? = key.invoke(items[(index as Number).toInt()])
}

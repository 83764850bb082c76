package com.jalvorio.app.screens

// Maps a list index to the key of the item at that index.
class LevelKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    /**
     * Looks up the item by index and passes it to key; indexes beyond items throw.
     */
    override fun invoke(index: Any?): Any? = key.invoke(items[(index as Number).toInt()])
}

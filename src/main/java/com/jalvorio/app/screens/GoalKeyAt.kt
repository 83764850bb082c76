package com.jalvorio.app.screens

// Maps a list index to the key of the item at that index.
class GoalKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    /**
     * The index arrives boxed; it is cast to Number, so a non-numeric argument throws.
     */
    override fun invoke(index: Any?): Any? = key.invoke(items[(index as Number).toInt()])
}

package com.jalvorio.app.screens

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Maps a list index to the key of the item there. Throws if the index is out of range.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

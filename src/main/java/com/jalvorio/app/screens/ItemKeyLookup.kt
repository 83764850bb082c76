package com.jalvorio.app.screens

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Turns an index into a key through the item list. An out-of-range index throws; the key
     * function sees the raw element.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

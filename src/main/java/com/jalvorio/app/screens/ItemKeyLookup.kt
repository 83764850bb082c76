package com.jalvorio.app.screens

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Turns an index into a key through the item list. An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

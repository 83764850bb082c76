package com.jalvorio.app.screens

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws if index is outside items; the key function sees the raw element.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}

package com.jalvorio.app.screens

/**
 * Maps an item index to the caller's key by looking up the item at that index. A lazy list key
 * must not be null, so the key function returns Any.
 */
class ItemKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Maps a list index to the key of the item there. Throws if the index is out of range.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

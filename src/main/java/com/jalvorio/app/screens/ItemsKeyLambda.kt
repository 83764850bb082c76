/*
 * Maps a list index to the key computed from that index's item.
 */
package com.jalvorio.app.screens

internal class ItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

package com.jalvorio.app.screens

import kotlin.jvm.functions.Function1

/**
 * Maps an item index to the caller's key by looking up the item at that index.
 */
private class ItemKeyLambda<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * Index must be within items; out-of-range input throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

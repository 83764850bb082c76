package com.jalvorio.app.screens

/** Default per-item lambda for [LazyListScope.items]: returns null for every item. */
internal object ItemsDefaultNullKey : (Any?) -> Any? {
    /**
     * A null key lets the list fall back to the item's position as its key.
     */
    override fun invoke(item: Any?): Any? = null
}

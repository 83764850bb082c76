package com.jalvorio.app.screens

/** Default per-item lambda for items(): always yields null. */
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets a null key or type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}

package com.jalvorio.app.screens

import kotlin.jvm.functions.Function1

/** Default per-item lambda for items(): always yields null. */
private object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every item gets a null key or type.
     */
    override fun invoke(p1: Any?): Any? {
        return null
    }
}

package com.jalvorio.app.screens

import kotlin.jvm.functions.Function1

private class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * Index must be within items; out-of-range input throws, like the key lambda.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

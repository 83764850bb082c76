package com.jalvorio.app.screens

import kotlin.jvm.internal.Lambda

/**
 * Content-type provider returning null for every index, so all items share one type.
 */
object NullContentType : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}

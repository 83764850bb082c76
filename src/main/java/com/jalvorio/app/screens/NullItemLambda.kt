package com.jalvorio.app.screens

/**
 * Returns null for any item, whatever its value.
 */
object NullItemLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}

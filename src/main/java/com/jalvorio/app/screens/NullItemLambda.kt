/*
 * A function object that returns null for any item it receives.
 */
package com.jalvorio.app.screens

object NullItemLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Key function that ignores its item and always returns null.
 */
package com.jalvorio.app.screens

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Content-type lambda that returns null for every index it gets.
 */
package com.jalvorio.app.screens

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}

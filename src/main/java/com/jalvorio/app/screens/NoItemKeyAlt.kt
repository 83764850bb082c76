/*
 * Returns null for every item, whatever its value or type.
 */
package com.jalvorio.app.screens

object NoItemKeyAlt : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}

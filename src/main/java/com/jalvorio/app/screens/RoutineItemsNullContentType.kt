/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.jalvorio.app.screens

internal val routineItemsNullContentType: (Any?) -> Any? = { null }

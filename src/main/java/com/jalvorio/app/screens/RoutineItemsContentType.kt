/*
 * Turns a per-element content-type function into an index lookup over routine.
 */
package com.jalvorio.app.screens

internal fun <T> routineItemsContentType(routine: List<T>, contentType: (T) -> Any?): (Int) -> Any? =
    { index -> contentType(routine[index]) }

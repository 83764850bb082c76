/*
 * Turns a per-element key function into an index lookup over routine.
 */
package com.jalvorio.app.screens

internal fun <T> routineItemsKey(routine: List<T>, key: (T) -> Any): (Int) -> Any =
    { index -> key(routine[index]) }

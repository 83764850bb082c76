/*
 * Sorts weight entries by date, newest first, by passing the two arguments to compareValues in
 * reverse order.
 */
package com.jalvorio.app.screens

import com.jalvorio.app.models.ClientWeightEntry

internal class WeightEntryDateDescendingComparator : Comparator<ClientWeightEntry> {
    override fun compare(a: ClientWeightEntry, b: ClientWeightEntry) = compareValues(b.date, a.date)
}

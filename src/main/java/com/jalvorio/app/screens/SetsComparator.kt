package com.jalvorio.app.screens

import com.jalvorio.app.models.ClientWorkoutLog

// ordena por sets ascendente; un valor no numérico cuenta como 0
internal class SetsComparator : Comparator<ClientWorkoutLog> {
    override fun compare(o1: ClientWorkoutLog, o2: ClientWorkoutLog): Int {
        // A decimal such as "3.5" fails toIntOrNull and counts as 0 sets.
        val sets1 = o1.sets.toIntOrNull() ?: 0
        val sets2 = o2.sets.toIntOrNull() ?: 0
        // Comparar normalmente: sets1 < sets2 → log1 antes que log2
        // Esto significa: menos sets primero (ordenado ascendente)
        return sets1.compareTo(sets2)
    }
}

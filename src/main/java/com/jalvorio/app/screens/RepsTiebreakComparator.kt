package com.jalvorio.app.screens

import com.jalvorio.app.models.ClientWorkoutLog

// desempate por reps ascendente cuando el comparador previo da igual
internal class RepsTiebreakComparator(
    private val primaryComparator: Comparator<ClientWorkoutLog>
) : Comparator<ClientWorkoutLog> {
    override fun compare(o1: ClientWorkoutLog, o2: ClientWorkoutLog): Int {
        // The wrapped comparator decides first; reps only break its ties.
        val primaryComparison = primaryComparator.compare(o1, o2)
        if (primaryComparison != 0) return primaryComparison
        
        // Si el peso es igual, comparar por reps
        val reps1 = o1.reps.toIntOrNull() ?: 0
        val reps2 = o2.reps.toIntOrNull() ?: 0
        
        // Example: both 50 kg, reps "8" vs "10" gives 8 before 10.
        return reps1.compareTo(reps2)
    }
}

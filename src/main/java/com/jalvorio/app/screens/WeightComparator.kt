package com.jalvorio.app.screens

import com.jalvorio.app.models.ClientWorkoutLog

// ordena por peso ascendente; un peso no numérico cuenta como 0
internal class WeightComparator : Comparator<ClientWorkoutLog> {
    override fun compare(o1: ClientWorkoutLog, o2: ClientWorkoutLog): Int {
        // Blank or non-numeric weights sort as 0.0, alongside genuine zero weights.
        val w1 = o1.weight.toDoubleOrNull() ?: 0.0
        val w2 = o2.weight.toDoubleOrNull() ?: 0.0
        return w1.compareTo(w2)
    }
}

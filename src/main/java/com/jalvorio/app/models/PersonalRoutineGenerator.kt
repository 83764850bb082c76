/*
 * Builds a workout routine from generator input in one pass. generate derives the exercise cap,
 * set count and rep range from session minutes, level, age and limitations. It then takes
 * exerciseNames' ordered candidate list for the chosen equipment and goal and resolves those names
 * against ExerciseData.exercises. Finally it attaches sets, a weekday list and a localized title
 * and guidance. No state is kept between calls.
 */
package com.jalvorio.app.models

object PersonalRoutineGenerator {
    fun generate(input: RoutineGeneratorInput, spanish: Boolean): GeneratedRoutine {
        // The cap follows session length: 30 minutes or less gives 4 exercises, 31–45 gives 6, and
        // longer gives 8, so 40 minutes yields 6.
        val sessionTarget = when {
            input.minutesPerSession <= 30 -> 4
            input.minutesPerSession <= 45 -> 6
            else -> 8
        }
        // A null age counts as 0, so a missing age never triggers safety mode by itself.
        val safetyMode = input.level == "Beginner" || input.hasLimitations || (input.age ?: 0) >= 60
        val setCount = when {
            safetyMode -> 2
            input.level == "Advanced" -> 4
            else -> 3
        }
        // Strength under safety mode gets 8-10 instead of 5-8.
        val repRange = when {
            input.goal == "Strength" && safetyMode -> "8-10"
            input.goal == "Strength" -> "5-8"
            input.goal == "Mobility" -> "10-12"
            else -> "8-12"
        }
        // Names with no case-insensitive match in ExerciseData are dropped silently. Repeats, such
        // as Bird Dog appearing twice for Mobility with Bands, keep their first occurrence before
        // the list is cut to sessionTarget.
        val selected = exerciseNames(input).mapNotNull { name ->
            ExerciseData.exercises.firstOrNull { it.name.equals(name, ignoreCase = true) }
        }.distinctBy { it.name }.take(sessionTarget)
        val routineExercises = selected.map { exercise ->
            val isCardio = exercise.category.equals("Cardio", ignoreCase = true)
            RoutineExercise(
                exercise = exercise,
                sets = List(if (isCardio) 1 else setCount) {
                    if (isCardio) WorkoutSet(durationMinutes = if (input.goal == "Lose weight") "15-20" else "10-15")
                    else WorkoutSet(reps = repRange)
                }
            )
        }.toMutableList()
        // Clamping turns 1 into the two-day list and 7 or more into the six-day list.
        val scheduledDays = when (input.daysPerWeek.coerceIn(2, 6)) {
            2 -> listOf(2, 5)
            3 -> listOf(2, 4, 6)
            4 -> listOf(2, 3, 5, 6)
            5 -> listOf(2, 3, 4, 5, 6)
            else -> listOf(2, 3, 4, 5, 6, 7)
        }
        val title = if (spanish) {
            "Plan ${goalName(input.goal, true)}"
        } else {
            "${goalName(input.goal, false)} Plan"
        }
        val guidance = if (spanish) {
            "Empieza con un peso que te permita terminar con 2–3 repeticiones en reserva. Descansa 60–90 segundos y detente si sientes dolor."
        } else {
            "Start with a load that leaves 2–3 reps in reserve. Rest 60–90 seconds and stop if you feel pain."
        }
        return GeneratedRoutine(title, routineExercises, RoutineSchedule(true, "", scheduledDays, 2), guidance)
    }

    private fun exerciseNames(input: RoutineGeneratorInput): List<String> {
        // Unlike safetyMode in generate, this ignores level, so a beginner without limitations
        // still gets Push Up and the barbell lifts.
        val safety = input.hasLimitations || (input.age ?: 0) >= 60
        val names = when (input.equipment) {
            "Gym" -> listOf("Leg Press", "Machine Chest Press", "Lat Pulldown", "Seated Cable Row", "Machine Shoulder Press", "Hamstring Curl", "Cable Curl", "Triceps Pushdown", "Plank", "Stationary Bike")
            "Dumbbells" -> listOf("Dumbbell Goblet Squat", "Dumbbell Bench Press", "Dumbbell Row", "Dumbbell Shoulder Press", "Dumbbell Romanian Deadlift", "Dumbbell Curl", "Dumbbell Overhead Extension", "Plank", "Walking")
            "Bands" -> listOf("Resistance Band Chest Press", "Resistance Band Row", "Resistance Band Pulldown", "Resistance Band Curl", "Resistance Band Overhead Extension", "Glute Bridge", "Bodyweight Squat", "Bird Dog", "Walking")
            else -> listOf(if (safety) "Incline Push Up" else "Push Up", "Bodyweight Squat", "Glute Bridge", "Bird Dog", "Plank", "Walking Lunges", "Superman Hold", "Walking")
        }.toMutableList()
        // At most one branch applies, and its names are prepended so they claim slots before
        // take(sessionTarget). For example, Strength with Gym, no safety and 30 minutes yields the
        // three barbell lifts plus Leg Press, if all four exist in ExerciseData.
        when {
            input.goal == "Mobility" -> names.addAll(0, listOf("Bird Dog", "Dead Bug"))
            input.goal == "Lose weight" -> names.add(0, if (safety) "Walking" else "Stationary Bike")
            input.goal == "Strength" && input.equipment == "Gym" && !safety -> names.addAll(0, listOf("Barbell Back Squat", "Barbell Bench Press", "Barbell Row"))
        }
        return names
    }

    /**
     * Unknown goals keep their raw text in English but become "Bienestar" in Spanish.
     */
    private fun goalName(goal: String, spanish: Boolean): String = when (goal) {
        "Lose weight" -> if (spanish) "Pérdida de grasa" else "Fat Loss"
        "Build muscle" -> if (spanish) "Ganancia muscular" else "Muscle Building"
        "Mobility" -> if (spanish) "Movilidad" else "Mobility"
        "Strength" -> if (spanish) "Fuerza" else "Strength"
        else -> if (spanish) "Bienestar" else goal
    }
}

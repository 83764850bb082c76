/*
 * Derives default exercise content from an exercise's name and category. A keyword scan of the
 * lowercased name picks one movement Pattern, and that pattern together with the category selects
 * fixed muscle lists, four-step instructions and three common mistakes. enrich uses the English
 * tables to fill only the blank or empty fields of an Exercise and leaves any stored text in
 * place. The localized accessors return stored fields unchanged for English, but for Spanish they
 * always rebuild the content from parallel Spanish tables, so stored or enriched text never
 * appears in Spanish. Nothing is cached, and each call rescans the name.
 */
package com.jalvorio.app.models

/**
 * Holds no state, so every function is a lookup over the name and category strings alone, and
 * calls may happen in any order.
 */
object ExerciseKnowledge {
    /**
     * Each of the four fields is filled on its own. An exercise with its own description but no
     * instructions keeps the description and gets generated instructions. The pattern and muscles
     * are computed first, even when no field is blank.
     */
    fun enrich(exercise: Exercise): Exercise {
        val pattern = movementPattern(exercise.name)
        val muscles = musclesFor(exercise.category, pattern)
        // Example: "Romanian Deadlift" in category "Legs" with a blank description matches
        // "deadlift", giving Hinge, and Legs plus Hinge gives Hamstrings, Glutes, Lower back. The
        // result starts "Romanian Deadlift is a hip hinge exercise for Hamstrings, Glutes, Lower
        // back."
        val description = exercise.description.ifBlank {
            "${exercise.name} is a ${pattern.label.lowercase()} exercise for ${muscles.joinToString(", ")}. Use controlled repetitions and a range of motion you can maintain without pain."
        }
        // Only description, instructions, primaryMuscles and commonMistakes are passed to copy.
        // Generated muscles reuse the list already joined into the description, so the two always
        // agree.
        return exercise.copy(
            description = description,
            instructions = exercise.instructions.ifEmpty { instructionsFor(pattern, exercise.name) },
            primaryMuscles = exercise.primaryMuscles.ifEmpty { muscles },
            commonMistakes = exercise.commonMistakes.ifEmpty { mistakesFor(pattern) }
        )
    }

    fun localizedDescription(exercise: Exercise, showSpanish: Boolean): String {
        // For English the stored field is returned as is. It holds generated text only if the
        // exercise went through enrich first; otherwise it may be blank.
        if (!showSpanish) return exercise.description
        val pattern = movementPattern(exercise.name)
        val muscles = musclesForSpanish(exercise.category, pattern).joinToString(", ")
        // The Spanish sentence names only the muscles, never the pattern label. It is built even
        // when the exercise has its own English description.
        return "Este ejercicio trabaja principalmente ${muscles}. Realiza cada repetición con control y usa un rango de movimiento cómodo, sin dolor."
    }

    /**
     * Spanish instructions are always the four generated steps for the pattern, whatever the
     * stored instructions contain.
     */
    fun localizedInstructions(exercise: Exercise, showSpanish: Boolean): List<String> {
        if (!showSpanish) return exercise.instructions
        return instructionsForSpanish(movementPattern(exercise.name), exercise.name)
    }

    /**
     * Spanish muscles come from category and pattern only, and stored primaryMuscles are ignored.
     */
    fun localizedMuscles(exercise: Exercise, showSpanish: Boolean): List<String> {
        if (!showSpanish) return exercise.primaryMuscles
        return musclesForSpanish(exercise.category, movementPattern(exercise.name))
    }

    /**
     * Spanish mistakes depend only on the pattern from the name, always three entries.
     */
    fun localizedMistakes(exercise: Exercise, showSpanish: Boolean): List<String> {
        if (!showSpanish) return exercise.commonMistakes
        return mistakesForSpanish(movementPattern(exercise.name))
    }

    /**
     * Mirrors musclesFor entry by entry, so the two tables must change together or the languages
     * will list different muscles. Only Legs consults the pattern. An unknown category falls
     * through to a one-item list holding the raw, untranslated category string.
     */
    private fun musclesForSpanish(category: String, pattern: Pattern): List<String> = when (category) {
        "Legs" -> when (pattern) {
            Pattern.Hinge -> listOf("isquiotibiales", "glúteos", "zona lumbar")
            Pattern.Calf -> listOf("pantorrillas", "sóleo")
            else -> listOf("cuádriceps", "glúteos", "isquiotibiales")
        }
        "Chest" -> listOf("pectorales", "deltoides anteriores", "tríceps")
        "Back" -> listOf("dorsales", "romboides", "trapecios", "bíceps")
        "Shoulders" -> listOf("deltoides", "manguito rotador", "trapecios")
        "Biceps" -> listOf("bíceps braquial", "braquial", "antebrazos")
        "Triceps" -> listOf("tríceps braquial", "ancóneo")
        "Abs" -> listOf("recto abdominal", "oblicuos", "zona media profunda")
        "Cardio" -> listOf("sistema cardiovascular", "piernas", "zona media")
        else -> listOf(category)
    }

    /**
     * Same patterns and same count as instructionsFor, four steps each. The when has no else
     * branch, so adding a Pattern constant stops compilation until every table handles it.
     */
    private fun instructionsForSpanish(pattern: Pattern, name: String): List<String> = when (pattern) {
        Pattern.Squat -> listOf("Coloca los pies en una posición estable y activa el abdomen.", "Desciende con control y mantén las rodillas alineadas con los pies.", "Llega a una profundidad cómoda sin redondear la espalda.", "Empuja el suelo con todo el pie para regresar.")
        Pattern.Hinge -> listOf("Activa el abdomen y mantén la columna neutral.", "Lleva la cadera hacia atrás y mantén la carga cerca del cuerpo.", "Detente al sentir tensión en los isquiotibiales sin perder la postura.", "Impulsa la cadera hacia delante y termina erguido.")
        Pattern.Push -> listOf("Crea una base estable y activa el torso.", "Baja la resistencia con control y mantén las muñecas alineadas.", "Mantén los hombros alejados de las orejas.", "Empuja suavemente, sin rebotes.")
        Pattern.Pull -> listOf("Baja los hombros y estabiliza el torso.", "Tira llevando los codos hacia el cuerpo.", "Haz una pausa y contrae la espalda.", "Regresa lentamente sin perder el control de los hombros.")
        Pattern.Curl -> listOf("Mantén los codos cerca del torso.", "Flexiona sin balancear los hombros.", "Contrae el bíceps en la parte alta.", "Baja por completo y lentamente.")
        Pattern.Raise -> listOf("Usa una resistencia ligera y mantén el torso estable.", "Inicia el movimiento con el músculo objetivo, no con impulso.", "Detente antes de encoger los hombros.", "Regresa lentamente a la posición inicial.")
        Pattern.Calf -> listOf("Apoya el peso sobre la parte delantera del pie.", "Eleva el talón sin girar el tobillo.", "Haz una pausa arriba.", "Baja lentamente hasta sentir un estiramiento cómodo.")
        Pattern.Core -> listOf("Coloca cómodamente la pelvis y la zona lumbar.", "Activa el abdomen antes de moverte.", "Mueve el torso sin tirar del cuello.", "Regresa lentamente y continúa respirando.")
        Pattern.Isometric -> listOf("Mantén la columna neutral y activa el abdomen.", "Crea tensión corporal sin contener la respiración.", "Conserva la alineación durante el tiempo indicado.", "Detente cuando la postura comience a cambiar.")
        Pattern.Cardio -> listOf("Comienza con un calentamiento suave.", "Mantén una postura erguida y una respiración constante.", "Aumenta gradualmente la velocidad o resistencia.", "Termina con una vuelta a la calma.")
        // The exercise name is inserted verbatim, untranslated, into the Spanish sentence.
        Pattern.General -> listOf("Prepara el equipo y elige una resistencia manejable.", "Activa el abdomen y adopta una posición estable.", "Realiza $name con un movimiento suave y controlado.", "Detente si sientes dolor agudo o pierdes la técnica.")
    }

    /**
     * Three phrases per pattern, kept parallel to mistakesFor.
     */
    private fun mistakesForSpanish(pattern: Pattern): List<String> = when (pattern) {
        Pattern.Squat -> listOf("Juntar las rodillas hacia dentro", "Levantar los talones", "Redondear la zona lumbar")
        Pattern.Hinge -> listOf("Redondear la columna", "Alejar la carga del cuerpo", "Convertir el movimiento en una sentadilla")
        Pattern.Push -> listOf("Abrir demasiado los codos", "Rebotar la resistencia", "Perder la alineación de las muñecas")
        Pattern.Pull -> listOf("Encoger los hombros", "Usar impulso", "Tirar solamente con las manos")
        Pattern.Curl -> listOf("Balancear el torso", "Mover los codos hacia delante", "Dejar caer el peso")
        Pattern.Raise -> listOf("Usar demasiado peso", "Encoger los hombros", "Balancear la repetición")
        Pattern.Calf -> listOf("Rebotar", "Girar los tobillos", "Acortar demasiado el recorrido")
        Pattern.Core -> listOf("Tirar del cuello", "Usar impulso", "Arquear la zona lumbar")
        Pattern.Isometric -> listOf("Contener la respiración", "Dejar caer la cadera", "Continuar después de perder la postura")
        Pattern.Cardio -> listOf("Comenzar demasiado rápido", "Encorvarse", "Omitir el calentamiento y la vuelta a la calma")
        Pattern.General -> listOf("Usar demasiada resistencia", "Moverse demasiado rápido", "Ignorar molestias o una mala alineación")
    }

    /**
     * label is used only in the English generated description, lowercased there, so Hinge reads
     * "hip hinge". The Spanish text never uses it.
     */
    private enum class Pattern(val label: String) {
        Squat("Squat pattern"), Hinge("Hip hinge"), Pull("Pulling"), Push("Pressing"),
        Curl("Arm isolation"), Raise("Controlled raise"), Isometric("Isometric core"),
        Core("Core training"), Calf("Calf isolation"), Cardio("Cardiovascular"),
        General("Strength")
    }

    // The first keyword group found in the name decides the pattern.
    private fun movementPattern(name: String): Pattern {
        // Matching is substring-based on the lowercased name, so "Seated Row" matches "row" and
        // "Dumbbell Fly" matches "fly". Because checks run in order, the narrower keywords come
        // first: "Rowing Machine" is Cardio, not Pull, "Pallof Press" Isometric, not Push, and
        // "Leg Raises" and "Calf Raises" Core and Calf, not Raise.
        val value = name.lowercase()
        // More traces: "Lat Pulldown" matches no earlier group and hits "pulldown", giving Pull.
        // "Glute Bridge" hits "bridge", giving Hinge. "Farmer Carry" matches no keyword at all and
        // ends as General. Moving a branch upward changes results for every name containing both
        // keyword sets.
        return when {
            "squat" in value || "lunge" in value || "step up" in value -> Pattern.Squat
            "deadlift" in value || "hip thrust" in value || "bridge" in value || "swing" in value -> Pattern.Hinge
            "rowing machine" in value -> Pattern.Cardio
            "row" in value || "pull up" in value || "chin up" in value || "pulldown" in value -> Pattern.Pull
            "plank" in value || "hold" in value || "pallof" in value -> Pattern.Isometric
            "press" in value || "push up" in value || "dip" in value -> Pattern.Push
            "curl" in value -> Pattern.Curl
            "crunch" in value || "sit up" in value || "leg raise" in value -> Pattern.Core
            "calf" in value -> Pattern.Calf
            "raise" in value || "fly" in value -> Pattern.Raise
            // This check compares the original, unlowercased name for exact equality, so "Running"
            // matches but "running" does not. The keyword list after it uses the lowercased value
            // and substring search, so "Treadmill Walk" reaches Cardio through "treadmill".
            name in setOf("Running", "Jogging", "Walking", "Cycling", "Swimming") ||
                listOf("treadmill", "bike", "elliptical", "rope", "climber", "rowing machine", "sprint", "hiit").any(value::contains) -> Pattern.Cardio
            else -> Pattern.General
        }
    }

    /**
     * Category strings are matched exactly and case-sensitively. Only Legs looks at the pattern:
     * "Standing Calf Raise" under Legs gives Calves and Soleus, while the same name under
     * Shoulders gives Deltoids, Rotator cuff, Trapezius.
     */
    private fun musclesFor(category: String, pattern: Pattern): List<String> = when (category) {
        "Legs" -> when (pattern) {
            Pattern.Hinge -> listOf("Hamstrings", "Glutes", "Lower back")
            Pattern.Calf -> listOf("Calves", "Soleus")
            else -> listOf("Quadriceps", "Glutes", "Hamstrings")
        }
        "Chest" -> listOf("Pectorals", "Front deltoids", "Triceps")
        "Back" -> listOf("Latissimus dorsi", "Rhomboids", "Trapezius", "Biceps")
        "Shoulders" -> listOf("Deltoids", "Rotator cuff", "Trapezius")
        "Biceps" -> listOf("Biceps brachii", "Brachialis", "Forearms")
        "Triceps" -> listOf("Triceps brachii", "Anconeus")
        "Abs" -> listOf("Rectus abdominis", "Obliques", "Deep core")
        "Cardio" -> listOf("Cardiovascular system", "Legs", "Core")
        else -> listOf(category)
    }

    /**
     * Every pattern yields exactly four steps, and only General uses the name. For "Farmer Carry"
     * the third step reads "Perform Farmer Carry with a smooth, controlled range of motion."
     */
    private fun instructionsFor(pattern: Pattern, name: String): List<String> = when (pattern) {
        Pattern.Squat -> listOf(
            "Set your feet in a stable stance and brace your core.",
            "Lower with control while keeping your knees aligned with your toes.",
            "Reach a comfortable depth without rounding your lower back.",
            "Drive through the whole foot to return to the start."
        )
        Pattern.Hinge -> listOf(
            "Brace your core and keep a neutral spine.",
            "Push your hips backward while keeping the load close to your body.",
            "Stop when you feel tension in the hamstrings without losing position.",
            "Drive the hips forward and finish tall without leaning back."
        )
        Pattern.Push -> listOf(
            "Set a stable base and brace your torso.",
            "Lower the resistance under control with wrists stacked over elbows.",
            "Keep the shoulders away from the ears.",
            "Press smoothly without bouncing or locking the joints aggressively."
        )
        Pattern.Pull -> listOf(
            "Set your shoulders down and keep your torso stable.",
            "Pull by driving your elbows toward your body.",
            "Pause briefly while squeezing the back muscles.",
            "Return slowly until the arms are extended without losing shoulder control."
        )
        Pattern.Curl -> listOf(
            "Stand or sit tall with the elbows close to the torso.",
            "Curl the resistance without swinging the shoulders.",
            "Squeeze the biceps at the top.",
            "Lower fully and slowly while keeping tension."
        )
        Pattern.Raise -> listOf(
            "Use a light resistance and a stable torso.",
            "Lead the motion with the target muscle, not momentum.",
            "Stop before the shoulders shrug or the joints lose alignment.",
            "Return slowly to the starting position."
        )
        Pattern.Calf -> listOf(
            "Keep the foot planted through the ball of the foot.",
            "Rise as high as possible without rolling the ankle.",
            "Pause at the top.",
            "Lower the heel slowly through a comfortable stretch."
        )
        Pattern.Core -> listOf(
            "Position the pelvis and lower back comfortably.",
            "Brace before beginning the movement.",
            "Move through the trunk without pulling on the neck.",
            "Return slowly and keep breathing throughout the set."
        )
        Pattern.Isometric -> listOf(
            "Set a neutral spine and brace the abdomen.",
            "Create full-body tension without holding your breath.",
            "Maintain alignment for the planned time.",
            "Stop the set when posture begins to change."
        )
        Pattern.Cardio -> listOf(
            "Begin with an easy warm-up pace.",
            "Maintain tall posture and a smooth breathing rhythm.",
            "Increase speed or resistance gradually.",
            "Finish with a short cool-down before stopping."
        )
        Pattern.General -> listOf(
            "Set up the equipment and choose a manageable resistance.",
            "Brace your core and establish a stable starting position.",
            "Perform $name with a smooth, controlled range of motion.",
            "Stop if you feel sharp pain or cannot maintain proper form."
        )
    }

    /**
     * Three short phrases per pattern. enrich uses them only when commonMistakes is empty.
     */
    private fun mistakesFor(pattern: Pattern): List<String> = when (pattern) {
        Pattern.Squat -> listOf("Knees collapsing inward", "Heels lifting", "Rounding the lower back")
        Pattern.Hinge -> listOf("Rounding the spine", "Letting the load drift forward", "Turning the movement into a squat")
        Pattern.Push -> listOf("Flaring the elbows excessively", "Bouncing the resistance", "Losing wrist alignment")
        Pattern.Pull -> listOf("Shrugging the shoulders", "Using momentum", "Pulling only with the hands")
        Pattern.Curl -> listOf("Swinging the torso", "Moving the elbows forward", "Dropping the weight quickly")
        Pattern.Raise -> listOf("Using excessive weight", "Shrugging", "Swinging through the repetition")
        Pattern.Calf -> listOf("Bouncing", "Rolling the ankles", "Using a shortened range")
        Pattern.Core -> listOf("Pulling the neck", "Using momentum", "Arching the lower back")
        Pattern.Isometric -> listOf("Holding the breath", "Letting the hips sag", "Continuing after posture fails")
        Pattern.Cardio -> listOf("Starting too fast", "Slouching", "Skipping the warm-up and cool-down")
        Pattern.General -> listOf("Using too much resistance", "Moving too quickly", "Ignoring discomfort or poor alignment")
    }
}

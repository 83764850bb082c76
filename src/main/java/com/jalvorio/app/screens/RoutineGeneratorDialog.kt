/*
 * Collects workout-routine preferences in a modal dialog and hands them to the caller as a
 * RoutineGeneratorInput when the confirm button is pressed. Each answer lives in remembered
 * Compose state, seeded from the initial values, and every chip, text field and switch writes
 * straight back to that state. Goal, experience and equipment are stored as fixed English option
 * strings. showSpanish only changes the text shown, through optionLabel, so onGenerate receives
 * the same values in either language. ChipRows lays those options out two per row, and dismissing
 * the dialog never calls onGenerate.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.RoutineGeneratorInput

@Composable
fun RoutineGeneratorDialog(
    initialGoal: String,
    initialLevel: String,
    initialAge: String,
    showSpanish: Boolean,
    onDismiss: () -> Unit,
    onGenerate: (RoutineGeneratorInput) -> Unit,
) {
    // A blank initial goal or level falls back to a value that matches one of the chips, so a chip
    // starts selected. A non-blank value that is not in the option list is kept and passed on, but
    // no chip shows it as selected.
    var goal by remember { mutableStateOf(initialGoal.ifBlank { "General fitness" }) }
    var level by remember { mutableStateOf(initialLevel.ifBlank { "Beginner" }) }
    var equipment by remember { mutableStateOf("None") }
    var days by remember { mutableStateOf(3) }
    var minutes by remember { mutableStateOf(45) }
    // Age and weight stay as raw text while editing and are only converted to numbers when the
    // dialog is confirmed.
    var age by remember { mutableStateOf(initialAge) }
    var weight by remember { mutableStateOf("") }
    var hasPainOrInjury by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onGenerate(
                        RoutineGeneratorInput(goal, level, days, minutes, equipment, age.toIntOrNull(), weight.toDoubleOrNull(), hasPainOrInjury),
                    )
                },
            ) {
                Text(if (showSpanish) "Generar" else "Generate")
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text(if (showSpanish) "Cancelar" else "Cancel")
            }
        },
        title = { Text(if (showSpanish) "Crear rutina para mí" else "Build my routine") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.heightIn(max = 560.dp).verticalScroll(rememberScrollState()),
            ) {
                GeneratorLabel(if (showSpanish) "Objetivo" else "Goal")
                ChipRows(
                    options = listOf("Lose weight", "Build muscle", "Strength", "General fitness", "Mobility"),
                    selected = goal,
                    label = { optionLabel(it, showSpanish) },
                    onSelect = { goal = it },
                )
                GeneratorLabel(if (showSpanish) "Experiencia" else "Experience")
                ChipRows(
                    options = listOf("Beginner", "Intermediate", "Advanced"),
                    selected = level,
                    label = { optionLabel(it, showSpanish) },
                    onSelect = { level = it },
                )
                GeneratorLabel(if (showSpanish) "Equipo disponible" else "Available equipment")
                ChipRows(
                    options = listOf("None", "Dumbbells", "Bands", "Gym"),
                    selected = equipment,
                    label = { optionLabel(it, showSpanish) },
                    onSelect = { equipment = it },
                )
                // The heading repeats the current day count, so it updates whenever a chip below
                // changes days.
                GeneratorLabel(if (showSpanish) "Días por semana: $days" else "Days per week: $days")
                // Offers 2 to 6 days. The default of 3 falls in this range, so one chip starts
                // selected.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    (2..6).forEach { count ->
                        FilterChip(selected = days == count, onClick = { days = count }, label = { Text("$count") })
                    }
                }
                GeneratorLabel(if (showSpanish) "Duración por sesión" else "Session length")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Session length is limited to these three values. The default of 45 is one of
                    // them, so minutes can only ever hold 30, 45 or 60.
                    listOf(30, 45, 60).forEach { option ->
                        FilterChip(
                            selected = minutes == option,
                            onClick = { minutes = option },
                            label = { Text("$option min") },
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Non-digit characters are dropped and the text is capped at three characters.
                    // Typing "4a2" keeps "42", and pasting "1234" keeps "123".
                    OutlinedTextField(
                        value = age,
                        onValueChange = { value -> age = value.filter(Char::isDigit).take(3) },
                        modifier = Modifier.weight(1f),
                        label = { Text(if (showSpanish) "Edad" else "Age") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                    )
                    // Only digits and dots are kept, up to six characters. The number of dots is
                    // not limited here, so the parse on confirm decides whether the text becomes a
                    // number or null.
                    OutlinedTextField(
                        value = weight,
                        onValueChange = { value -> weight = value.filter { it.isDigit() || it == '.' }.take(6) },
                        modifier = Modifier.weight(1f),
                        label = { Text(if (showSpanish) "Peso" else "Weight") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = if (showSpanish) "Tengo dolor, lesión o limitaciones" else "I have pain, an injury, or limitations",
                        modifier = Modifier.weight(1f).padding(end = 8.dp),
                    )
                    Switch(checked = hasPainOrInjury, onCheckedChange = { hasPainOrInjury = it })
                }
                // The advisory note is shown only while the switch is on. The flag itself reaches
                // onGenerate either way.
                if (hasPainOrInjury) {
                    Text(
                        text = if (showSpanish) {
                            "Crearemos una opción conservadora. Consulta a un profesional antes de entrenar con dolor o una lesión."
                        } else {
                            "We'll create a conservative option. Consult a professional before training with pain or an injury."
                        },
                    )
                }
            }
        },
    )
}

@Composable
private fun GeneratorLabel(text: String) {
    Text(text = text, fontWeight = FontWeight.Bold)
}

/**
 * Renders one FilterChip per option and compares each option to the selected value by exact string
 * equality, so a selected value outside the list highlights no chip. ChipRows holds no state of
 * its own: a click only calls onSelect, and the chip is redrawn as selected after the caller
 * updates its state. chunked(2) splits the five goal options into rows of 2, 2 and 1.
 */
@Composable
private fun ChipRows(
    options: List<String>,
    selected: String,
    label: (String) -> String,
    onSelect: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        options.chunked(2).forEach { rowOptions ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                rowOptions.forEach { option ->
                    FilterChip(
                        selected = selected == option,
                        onClick = { onSelect(option) },
                        label = { Text(label(option)) },
                    )
                }
            }
        }
    }
}

/**
 * Returns the value unchanged when spanish is false. Otherwise it maps each known English option
 * to its Spanish label. Any value without an entry falls through to else, so a newly added option
 * still shows, but in English.
 */
private fun optionLabel(value: String, spanish: Boolean): String = if (!spanish) value else when (value) {
    "Lose weight" -> "Perder grasa"
    "Build muscle" -> "Ganar músculo"
    "Strength" -> "Fuerza"
    "General fitness" -> "Salud general"
    "Mobility" -> "Movilidad"
    "Beginner" -> "Principiante"
    "Intermediate" -> "Intermedio"
    "Advanced" -> "Avanzado"
    "None" -> "Sin equipo"
    "Dumbbells" -> "Mancuernas"
    "Bands" -> "Bandas"
    "Gym" -> "Gimnasio"
    else -> value
}

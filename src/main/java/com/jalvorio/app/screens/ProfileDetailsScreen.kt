/*
 * Lets the user edit four profile text fields and hands them back to the caller on Save. The
 * values live in saveable state seeded once from the initial parameters, and every field feeds its
 * own variable through the shared ProfileField. Nothing is stored here; saving and going back are
 * left to the two callbacks.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Edits the profile's name, height and weights; Save hands them back in that order. */
@Composable
fun ProfileDetailsScreen(
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    initialName: String,
    initialHeight: String,
    initialCurrentWeight: String,
    initialGoalWeight: String,
    onBack: () -> Unit,
    onSaveProfile: (String, String, String, String) -> Unit
) {
    // rememberSaveable keeps edits across configuration changes. The initial values are read only
    // on the first composition, so new initial parameters do not replace text already on screen.
    var name by rememberSaveable { mutableStateOf(initialName) }
    var height by rememberSaveable { mutableStateOf(initialHeight) }
    var currentWeight by rememberSaveable { mutableStateOf(initialCurrentWeight) }
    var goalWeight by rememberSaveable { mutableStateOf(initialGoalWeight) }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 8.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            TextButton(onClick = onBack) {
                // The icon has no description because the text beside it already names the action.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                Text(if (showSpanish) "Volver" else "Back")
            }
        }
        item {
            Text(
                if (showSpanish) "Detalles del perfil" else "Profile details",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Black
            )
        }
        item { ProfileField(if (showSpanish) "Nombre" else "Name", name, KeyboardType.Text) { name = it } }
        // The keyboard type only picks which keyboard appears. Any text is still accepted, and
        // nothing here checks that it is a number.
        item { ProfileField(if (showSpanish) "Altura" else "Height", height, KeyboardType.Number) { height = it } }
        item {
            ProfileField(if (showSpanish) "Peso actual" else "Current weight", currentWeight, KeyboardType.Decimal) { currentWeight = it }
        }
        item { ProfileField(if (showSpanish) "Peso objetivo" else "Goal weight", goalWeight, KeyboardType.Decimal) { goalWeight = it } }
        item {
            // The values go out exactly as typed, with no trimming or parsing.
            Button(onClick = { onSaveProfile(name, height, currentWeight, goalWeight) }, modifier = Modifier.fillMaxWidth()) {
                Text(if (showSpanish) "Guardar" else "Save", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Every field is single line, full width and medium shaped; only the label, keyboard and target
 * variable differ.
 */
@Composable
private fun ProfileField(label: String, value: String, keyboardType: KeyboardType, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium
    )
}

/*
 * Builds the text inputs of the sign-in card. AuthField binds an outlined field to a MutableState
 * that the caller owns. The label helpers return composable lambdas, chosen by the showSpanish
 * flag, that a caller can hand to a field's label or supporting-text slot.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * One single-line field of the sign-in card that writes straight into its state; a password field
 * is masked on screen only.
 */
@Composable
internal fun AuthField(
    label: String,
    value: MutableState<String>,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false
) {
    // Each keystroke is written into the shared state, and the field reads it back on the next
    // recomposition, so the caller sees the text without a callback; setting value.value elsewhere
    // replaces what the field shows.
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        modifier = modifier,
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = MaterialTheme.shapes.medium
    )
}

/**
 * Returns a lambda rather than drawing text, so it fits a composable slot; showSpanish true gives
 * the Spanish word.
 */
internal fun usernameLabel(showSpanish: Boolean): @Composable () -> Unit =
    { Text(if (showSpanish) "Usuario" else "Username") }

// The rule saveUserProfile enforces on the stored username.
internal fun usernameSupportingText(showSpanish: Boolean): @Composable () -> Unit =
    { Text(if (showSpanish) "3-20 letras, números o guiones bajos" else "3-20 letters, numbers, or underscores") }

internal fun passwordLabel(showSpanish: Boolean): @Composable () -> Unit =
    { Text(if (showSpanish) "Contraseña" else "Password") }

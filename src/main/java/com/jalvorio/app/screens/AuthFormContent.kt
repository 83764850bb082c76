/*
 * Renders the fields of a sign-in or registration form inside an auth card, reading and writing
 * state holders that the caller passes in. Each edit or role tap writes back into those shared
 * MutableState objects and also clears errorMessage, so a stale error disappears as soon as the
 * user changes anything. isRegisterMode decides whether the username field and the role picker
 * appear, while email and password show in both modes. showSpanish is a plain Boolean that picks
 * Spanish or English text on each recomposition.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * The caller owns these state holders; this class only replaces their values, so the caller sees
 * every change on its next read.
 */
private class AuthFormContent(
    private val isRegisterMode: MutableState<Boolean>,
    private val username: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val showSpanish: Boolean,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val selectedRole: MutableState<String>,
) {

    // Content of the auth card; the scope comes from the surrounding Card.
    @Composable
    fun invoke(
        cardScope: ColumnScope,
    ) {
        Column(
            modifier = Modifier
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The username field exists only in register mode, so sign-in shows just email and
            // password.
            if (isRegisterMode.value) {
                // Input is normalized on every keystroke, not on submit. For example,
                // "John.Doe-99!" is lowercased to "john.doe-99!", then the filter keeps letters,
                // digits and '_' to give "johndoe99", and take(20) caps the length.
                // isLetterOrDigit also admits non-ASCII letters.
                OutlinedTextField(
                    value = username.value,
                    onValueChange = {
                        username.value = it
                            .lowercase()
                            .filter { char -> char.isLetterOrDigit() || char == '_' }
                            .take(20)
                        errorMessage.value = ""
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = usernameLabel(showSpanish),
                    prefix = {
                        Text("@")
                    },
                    supportingText = usernameSupportingText(showSpanish),
                    singleLine = true,
                    shape = MaterialTheme.shapes.medium,
                )
            }
            // Unlike username, email is stored exactly as typed, with no trimming or filtering.
            // Its label stays "Email" in both languages.
            OutlinedTextField(
                value = email.value,
                onValueChange = {
                    email.value = it
                    errorMessage.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text("Email")
                },
                singleLine = true,
                shape = MaterialTheme.shapes.medium,
            )
            // PasswordVisualTransformation only masks the display; password.value still holds the
            // plain text the user typed.
            OutlinedTextField(
                value = password.value,
                onValueChange = {
                    password.value = it
                    errorMessage.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = passwordLabel(showSpanish),
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                shape = MaterialTheme.shapes.medium,
            )
            // The role picker is shown only while registering, next to the username field.
            if (isRegisterMode.value) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = if (showSpanish) "Tipo de cuenta" else "Account Type",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Roles are stored as the string keys "user" and "trainer". Each button's
                        // selected test must match the key its onClick writes. Any other value,
                        // such as an empty initial one, leaves neither button selected.
                        RoleSelectButton(
                            title = "Personal",
                            subtitle = if (showSpanish) "Cuenta gratuita" else "Free account",
                            selected = selectedRole.value == "user",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                selectedRole.value = "user"
                                errorMessage.value = ""
                            },
                        )
                        // This button follows the same key rule as the one above, using "trainer"
                        // for both the selected test and onClick.
                        RoleSelectButton(
                            title = if (showSpanish) "Entrenador" else "Trainer",
                            subtitle = if (showSpanish) "Herramientas profesionales" else "Coach tools",
                            selected = selectedRole.value == "trainer",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                selectedRole.value = "trainer"
                                errorMessage.value = ""
                            },
                        )
                    }
                }
            }
        }
    }
}

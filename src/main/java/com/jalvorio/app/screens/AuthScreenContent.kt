/*
 * Builds a bilingual Compose screen that both logs users in and registers new accounts, and runs
 * the submit logic behind its main button. Every piece of screen state lives in MutableState
 * holders passed to AuthScreenContent, so the caller owns the state and this code only reads and
 * writes it, with recomposition following each write. Registering creates a Firebase auth account,
 * saves a Firestore profile, sends a verification email and only then calls onAuthSuccess; if the
 * profile save fails, the new auth account is deleted again. Logging in accepts only the
 * credentials checked by isDemoAccount and turns any other pair into an error, and the mode toggle
 * resets the role and the error text.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvorio.app.R
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager

// The demo account signs in without Firebase, so no user id comes with it.
internal fun isDemoAccount(email: String, password: String): Boolean =
    email.trim() == "trainer@demo.example" && password == "Demo123!"

// Registration is shown as the first of six setup steps; login fills the bar.
private fun setupProgress(isRegisterMode: Boolean): Float {
    // In register mode this gives 1f / 6f ≈ 0.167, so a sixth of the bar fills, matching the "1/6"
    // label drawn beside the bar.
    return if (isRegisterMode) 1f / 6f else 1f
}

/**
 * Takes no state of its own: every value it shows or changes is a caller-owned holder or flag
 * passed in here, so the same holders keep their values across recompositions and can be read by
 * the caller after success.
 */
class AuthScreenContent(
    private val scrollState: ScrollState,
    private val showSpanish: Boolean,
    private val onAuthSuccess: () -> Unit,
    private val isRegisterMode: MutableState<Boolean>,
    private val username: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val selectedRole: MutableState<String>,
    private val isLoading: MutableState<Boolean>
) {
    /**
     * Declared as an extension on BoxScope, so it can only be called inside a Box content lambda.
     * It lays out, top to bottom, the demo banner, brand row, progress row, heading, form card,
     * optional error card, submit button, secondary actions and footer. imePadding comes before
     * verticalScroll, so the scroll viewport shrinks by the keyboard height and the lower fields
     * can still be scrolled into view while typing.
     */
    @Composable
    fun BoxScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // Shown in both modes and both languages; nothing hides it.
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.35f))
            ) {
                Text(
                    text = if (showSpanish) "Modo demo: usa las credenciales ya escritas." else "Demo mode: use the prefilled credentials.",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    ,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Only the height is fixed, and ContentScale.Fit keeps the aspect ratio, so the
                // drawable's proportions decide the logo's width.
                Image(
                    painter = painterResource(R.drawable.sc_logo),
                    contentDescription = if (showSpanish) "Logo de SC Fitness" else "SC Fitness Logo",
                    modifier = Modifier.height(48.dp),
                    contentScale = ContentScale.Fit
                )
                // weight(1f) gives the title block whatever width is left after the logo and the
                // 12dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "SC Fitness",
                        color = Color.White,
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(
                        text = if (showSpanish) "ENTRENA • MIDE • PROGRESA" else "TRAIN • TRACK • PROGRESS",
                        color = Color.White.copy(alpha = 0.68f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This 48dp spacer mirrors the 48dp-wide label at the other end, so the weighted
                // bar between them sits centered in the row.
                Spacer(Modifier.size(48.dp))
                // Progress is passed as a lambda, so the mode is read when the indicator draws and
                // the bar follows isRegisterMode without extra state.
                LinearProgressIndicator(
                    progress = { setupProgress(isRegisterMode.value) },
                    modifier = Modifier
                        .weight(1f)
                        .height(7.dp),
                    color = MaterialTheme.colorScheme.tertiary,
                    trackColor = Color.White.copy(alpha = 0.14f)
                )
                // A fixed 48dp width and a single line keep the label from resizing the bar when
                // it switches between "1/6" and the login word.
                Text(
                    text = if (isRegisterMode.value) "1/6" else if (showSpanish) "Acceso" else "Login",
                    modifier = Modifier.width(48.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            }

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The eyebrow, title and subtitle each choose among four strings, one for each
                // pairing of mode and language.
                Text(
                    text = if (isRegisterMode.value) {
                        if (showSpanish) "01 / CONFIGURA TU ACCESO" else "01 / ACCOUNT SETUP"
                    } else {
                        if (showSpanish) "ACCESO SEGURO" else "SECURE ACCESS"
                    },
                    color = MaterialTheme.colorScheme.tertiary,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.labelLarge
                )
                Text(
                    text = if (isRegisterMode.value) {
                        if (showSpanish) "Crea tu cuenta" else "Create your account"
                    } else {
                        if (showSpanish) "Te damos la bienvenida" else "Welcome back"
                    },
                    color = Color.White,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    text = if (isRegisterMode.value) {
                        if (showSpanish) "Primero crea tu acceso. Después personalizaremos la aplicación contigo." else "First create your login. Then we'll personalize the app with you."
                    } else {
                        if (showSpanish) "Entra para continuar donde lo dejaste." else "Sign in to continue where you left off."
                    },
                    color = Color.White.copy(alpha = 0.68f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.extraLarge,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                border = BorderStroke(2.dp, MaterialTheme.colorScheme.outlineVariant)
            ) {
                    // Each AuthField receives the MutableState holder itself instead of a plain
                    // string and a change callback.
                    Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                    // Shown in both modes, but its content is checked (at least 3 characters) only
                    // when registering; at login it is never read.
                    AuthField(
                        label = if (showSpanish) "Usuario" else "Username",
                        value = username,
                        placeholder = if (isRegisterMode.value) {
                            if (showSpanish) "Elige un usuario" else "Choose a username"
                        } else {
                            if (showSpanish) "Ingresa tu usuario" else "Enter your username"
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                        // The email is passed to Firebase as typed but stored trimmed in the
                        // profile, so surrounding spaces reach registration but not Firestore.
                        AuthField(
                            label = if (showSpanish) "Correo electrónico" else "Email",
                            value = email,
                            placeholder = if (showSpanish) "Ingresa tu correo" else "Enter your email",
                            keyboardType = KeyboardType.Email,
                            modifier = Modifier.fillMaxWidth()
                        )
                        AuthField(
                            label = if (showSpanish) "Contraseña" else "Password",
                            value = password,
                            placeholder = if (isRegisterMode.value) {
                                if (showSpanish) "Crea una contraseña" else "Create a password"
                            } else {
                                if (showSpanish) "Ingresa tu contraseña" else "Enter your password"
                            },
                            keyboardType = KeyboardType.Password,
                            modifier = Modifier.fillMaxWidth(),
                            isPassword = true
                        )
                        // The role picker and its note appear only in register mode, yet
                        // selectedRole keeps its value while hidden; the mode toggle resets it to
                        // "user".
                        if (isRegisterMode.value) {
                            Text(
                                text = "ROL",
                                modifier = Modifier.padding(start = 2.dp),
                                color = MaterialTheme.colorScheme.tertiary,
                                fontWeight = FontWeight.ExtraBold,
                                style = MaterialTheme.typography.labelMedium
                            )
                            // Roles are stored as the plain strings "user" and "trainer"; the
                            // selected flag compares against these, and the same string is saved
                            // as the profile role.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                RoleSelectButton(
                                    title = "Usuario",
                                    subtitle = if (showSpanish) "Acceso normal del atleta." else "Normal athlete access.",
                                    selected = selectedRole.value == "user",
                                    onClick = { selectedRole.value = "user" },
                                    modifier = Modifier.weight(1f)
                                )
                                RoleSelectButton(
                                    title = "Entrenador",
                                    subtitle = if (showSpanish) "Acceso de entrenador o gimnasio." else "Gym or coach access.",
                                    selected = selectedRole.value == "trainer",
                                    onClick = { selectedRole.value = "trainer" },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                            Text(
                                text = if (showSpanish) {
                                    "Tu tipo de cuenta se usará para personalizar la experiencia y decidir qué pantallas verás."
                                } else {
                                    "Your account type is used to personalize the experience and decide which screens you'll see."
                                },
                                color = Color.White.copy(alpha = 0.64f),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }

            // The card appears only for non-blank text, so assigning "" (as the mode toggle does)
            // hides it again.
            if (errorMessage.value.isNotBlank()) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.error.copy(alpha = 0.12f)),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.25f))
                ) {
                    Text(
                        text = errorMessage.value,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        color = Color(0xFFFF8A95),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            Button(
                onClick = {
                if (email.value.isNotBlank() && password.value.isNotBlank() && (!isRegisterMode.value || username.value.length >= 3)) {
                    // The 6-character minimum applies in both modes, so a short password is
                    // rejected before the demo check and before Firebase sees it.
                    if (password.value.length < 6) {
                        errorMessage.value = if (showSpanish) {
                            "La contraseña debe tener al menos 6 caracteres."
                        } else {
                            "Password must be at least 6 characters."
                        }
                    } else {
                        // Setting this disables the button (enabled = !isLoading) and so blocks a
                        // second submit; each branch below clears it again, for the async ones
                        // inside their last callback.
                        isLoading.value = true
                        if (isRegisterMode.value) {
                            FirebaseAuthManager.register(
                                email = email.value,
                                password = password.value,
                                onSuccess = { user ->
                                    if (user == null) {
                                        isLoading.value = false
                                        errorMessage.value = if (showSpanish) {
                                            "La cuenta se creó, pero no se pudo cargar el perfil."
                                        } else {
                                            "Account created, but user profile could not be loaded."
                                        }
                                    } else {
                                        FirestoreManager.saveUserProfile(
                                            uid = user.uid,
                                            name = email.value.substringBefore("@").ifBlank { if (showSpanish) "Usuario" else "User" },
                                            username = username.value,
                                            email = email.value.trim(),
                                            role = selectedRole.value,
                                            onSuccess = {
                                                FirebaseAuthManager.sendEmailVerification {
                                                    // onAuthSuccess runs only from inside the
                                                    // verification-email callback, so navigation waits
                                                    // for the profile save and the verification request
                                                    // in that order.
                                                    isLoading.value = false
                                                    onAuthSuccess()
                                                }
                                            },
                                            onError = { error ->
                                                // Roll back the auth account so the user can register again cleanly
                                                FirebaseAuthManager.deleteCurrentAccount {
                                                    // Loading stops and the message appears only once
                                                    // the deletion call reports back; the message puts
                                                    // the save error first, then the rollback note.
                                                    isLoading.value = false
                                                    errorMessage.value = if (showSpanish) {
                                                        "$error. Se eliminó la cuenta incompleta; inténtalo nuevamente."
                                                    } else {
                                                        "$error. The incomplete account was removed; please try again."
                                                    }
                                                }
                                            }
                                        )
                                    }
                                },
                                onError = {
                                    isLoading.value = false
                                    errorMessage.value = it
                                }
                            )
                        } else if (isDemoAccount(email.value, password.value)) {
                            // No Firebase call is made here; since loading is set and cleared
                            // within the same click handler, the button never shows as disabled on
                            // this path.
                            isLoading.value = false
                            onAuthSuccess()
                        } else {
                            // Any login pair that isn't the demo pair ends here, since no Firebase
                            // sign-in call is made in login mode.
                            isLoading.value = false
                            errorMessage.value = if (showSpanish) {
                                "Usa las credenciales demo que aparecen escritas."
                            } else {
                                "Use the prefilled demo credentials."
                            }
                        }
                    }
                } else {
                    // This message names all three fields even in login mode, where the username
                    // isn't checked.
                    errorMessage.value = if (showSpanish) {
                        "Completa el usuario, correo y contraseña."
                    } else {
                        "Enter a username, email, and password."
                    }
                }
            }, modifier = Modifier.fillMaxWidth().height(58.dp), enabled = !isLoading.value, shape = MaterialTheme.shapes.medium) { Text(text = if (isRegisterMode.value) "Crear cuenta" else "Entrar", style = MaterialTheme.typography.titleMedium) }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The reset link exists only in login mode and sends whatever the email field
                // holds, without the non-blank check the submit button applies.
                if (!isRegisterMode.value) {
                    TextButton(onClick = {
                        FirebaseAuthManager.sendPasswordReset(
                            email.value,
                            {
                                // The success notice is written into errorMessage, so it shows in
                                // the same error-styled card as failures.
                                errorMessage.value = if (showSpanish) {
                                    "Enviamos el correo para restablecer tu contraseña."
                                } else {
                                    "Password reset email sent. Check your inbox."
                                }
                            },
                            { error ->
                                errorMessage.value = error
                            }
                        )
                    }) {
                        Text(if (showSpanish) "Olvidaste tu contraseña?" else "Forgot password?", style = MaterialTheme.typography.bodySmall)
                    }
                }
                // Flipping the mode resets the role to "user" and clears any message, but keeps
                // the typed username, email and password.
                TextButton(onClick = {
                    isRegisterMode.value = !isRegisterMode.value
                    selectedRole.value = "user"
                    errorMessage.value = ""
                }) { Text(if (isRegisterMode.value) (if (showSpanish) "Ya tengo una cuenta" else "Already have an account") else (if (showSpanish) "Crear una cuenta" else "Create an account"), style = MaterialTheme.typography.bodySmall) }
            }

            // align here is the ColumnScope modifier, centering only the footer while the outer
            // column's other children keep its default start alignment.
            Text(
                text = if (showSpanish) {
                    "Seguimiento privado para ti y tus clientes."
                } else {
                    "Private workout tracking for you and your clients."
                },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color.White.copy(alpha = 0.58f),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

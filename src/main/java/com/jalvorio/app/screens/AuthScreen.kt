/*
 * Renders a scrollable card that switches between a log-in form and a create-account form, and
 * calls onAuthSuccess when the chosen action succeeds. All form values live in state local to
 * AuthScreen. Each button press clears error, then checks the terms box and then, when trainerMode
 * is on and the trainer role is picked, the trainer code. It then calls login or signUp
 * synchronously and either invokes the callback or stores the returned message in error, which the
 * card displays. RoleSelectButton and AppCardPanel are shared styling pieces for this form, and
 * the role, terms and code controls appear only when trainerMode is true.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.jalvorio.app.ui.theme.SCAppBackground

@Composable
fun AuthScreen(
    modifier: Modifier = Modifier,
    trainerMode: Boolean = false,
    onAuthSuccess: () -> Unit
) {
    // The form state uses remember rather than rememberSaveable, so every field goes back to these
    // starting values if AuthScreen leaves composition; email and password start filled with fixed
    // values rather than empty.
    var email by remember { mutableStateOf("trainer@demo.example") }
    var password by remember { mutableStateOf("<DEMO_PASSWORD>") }
    // An empty error means nothing to show: the error surface below is drawn only when this is not
    // blank, and every button press and mode toggle sets it back to empty before doing anything
    // else.
    var error by remember { mutableStateOf("") }
    // Selects which of the two action buttons is shown and what the bottom toggle reads; false
    // starts the screen in log-in mode.
    var isSignUp by remember { mutableStateOf(false) }
    // Role is one of the literal strings "user" or "trainer"; the selectors, the code field and
    // the accountRole passed to login or signUp all compare against these exact strings, so a new
    // role has to be added in each of those places.
    var role by remember { mutableStateOf("user") }
    // agreed and code keep their values when role switches back to user, so a code typed earlier
    // is ignored unless the trainer role is selected again.
    var agreed by remember { mutableStateOf(false) }
    var code by remember { mutableStateOf("") }
    val scrollState = rememberScrollState()

    // Jump back to the top whenever the log in / sign up mode changes
    LaunchedEffect(isSignUp) {
        scrollState.scrollTo(0)
    }

    // SCAppBackground gets darkTheme fixed to true, the theme's primary colour and the caller's
    // modifier; the inner Column starts from a fresh Modifier, so the caller's modifier is applied
    // only once.
    SCAppBackground(
        darkTheme = true,
        primaryColor = MaterialTheme.colorScheme.primary,
        modifier = modifier
    ) {
        // verticalScroll comes before padding, so the 18 dp padding belongs to the scrolled
        // content and moves with it instead of staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(18.dp)
                .then(Modifier.widthIn(max = 720.dp)),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // This spacer takes the status-bar inset as its height, so the card starts below the
            // system bar; as a Column child it also gets the 16 dp spacedBy gap after it.
            Spacer(modifier = Modifier.statusBarsPadding())

            // All form controls sit in one AppCardPanel, so they share its 12 dp vertical spacing
            // and 18 dp inner padding.
            AppCardPanel(modifier = Modifier.fillMaxWidth()) {
                Text("SC Fitness", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text("Train Smarter. Perform Better.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(6.dp))

                // Both text fields write into the remembered state on every keystroke, and the
                // button handlers read the current values at the moment of the click.
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text("Email") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    shape = MaterialTheme.shapes.medium,
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f),
                        focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)
                    )
                )
                // PasswordVisualTransformation masks only what is drawn; password still holds the
                // plain typed text that goes to login or signUp.
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Password") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    visualTransformation = PasswordVisualTransformation(),
                    shape = MaterialTheme.shapes.medium,
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f),
                        focusedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)
                    )
                )

                // When trainerMode is false, none of the role, terms or code controls exist, and
                // the buttons below skip both trainer checks and send accountRole "user".
                if (trainerMode) {
                    Text("Role", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Each selector has weight 1f inside the Row, so the two split the width
                        // left after the 10 dp gap equally; tapping one only rewrites role.
                        RoleSelectButton(
                            title = "Client",
                            subtitle = "Training",
                            selected = role == "user",
                            modifier = Modifier.weight(1f),
                            onClick = { role = "user" }
                        )
                        RoleSelectButton(
                            title = "Trainer",
                            subtitle = "Manage clients",
                            selected = role == "trainer",
                            modifier = Modifier.weight(1f),
                            onClick = { role = "trainer" }
                        )
                    }

                    // The box must be ticked for either role whenever trainerMode is on: both
                    // buttons stop with a terms message while agreed is false, before the code is
                    // looked at.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = agreed, onCheckedChange = { agreed = it })
                        Spacer(Modifier.width(6.dp))
                        Text("I confirm I am authorized to manage client programs and data.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }

                    // The code field is composed only while role is "trainer"; switching to Client
                    // removes it from view but leaves code unchanged.
                    if (role == "trainer") {
                        Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)) {
                            Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Text(
                                    "Trainer access requires a valid trainer code.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                OutlinedTextField(
                                    value = code,
                                    onValueChange = { code = it },
                                    label = { Text("Trainer code") },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = MaterialTheme.shapes.medium
                                )
                            }
                        }
                    }
                }

                // isNotBlank also hides an error made only of spaces, though every message set in
                // this file has visible text.
                if (error.isNotBlank()) {
                    Surface(
                        shape = MaterialTheme.shapes.medium,
                        color = MaterialTheme.colorScheme.error.copy(alpha = 0.12f)
                    ) {
                        Text(
                            text = error,
                            color = MaterialTheme.colorScheme.error,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }

                // Only one action button exists at a time; both run the same two checks in the
                // same order and differ only in calling login or signUp and in their fallback
                // message.
                if (!isSignUp) {
                    // login runs synchronously inside the click handler; on success only
                    // onAuthSuccess is called and error stays empty, otherwise the returned
                    // message, or a default when it is null, is shown.
                    Button(
                        onClick = {
                            error = ""
                            if (trainerMode && !agreed) {
                                // This check comes first, so a trainer who entered a wrong code
                                // and left the box unticked sees the terms message, not the code
                                // message.
                                error = "Please confirm trainer usage terms to continue."
                                return@Button
                            }

                            if (trainerMode && role == "trainer") {
                                // Checked only when trainerMode is on and the trainer role is
                                // chosen; the typed code is trimmed, so leading or trailing spaces
                                // are ignored, but it must otherwise equal one entry exactly,
                                // letter case included.
                                val allowed = listOf("<TRAINER_CODE_1>", "<TRAINER_CODE_2>", "<TRAINER_CODE_3>")
                                if (code.trim() !in allowed) {
                                    error = "Invalid trainer code."
                                    return@Button
                                }
                            }

                            val accountRole = if (trainerMode) role else "user"
                            val result = login(email = email, password = password, accountRole = accountRole)
                            if (result.success) onAuthSuccess() else error = result.error ?: "Unable to log in."
                        },
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        shape = MaterialTheme.shapes.medium
                    ) {
                        Text("Log In", fontWeight = FontWeight.Bold)
                    }
                } else {
                    // Same flow as the log-in button, but it calls signUp and falls back to a
                    // create-account message when the result carries no error text.
                    Button(
                        onClick = {
                            error = ""
                            if (trainerMode && !agreed) {
                                error = "Please confirm trainer usage terms to continue."
                                return@Button
                            }

                            if (trainerMode && role == "trainer") {
                                // Same list and same trim-then-exact-match rule as the log-in
                                // button; changing the accepted codes means editing both lists.
                                val allowed = listOf("<TRAINER_CODE_1>", "<TRAINER_CODE_2>", "<TRAINER_CODE_3>")
                                if (code.trim() !in allowed) {
                                    error = "Invalid trainer code."
                                    return@Button
                                }
                            }

                            val accountRole = if (trainerMode) role else "user"
                            val result = signUp(email = email, password = password, accountRole = accountRole)
                            if (result.success) onAuthSuccess() else error = result.error ?: "Unable to create account."
                        },
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        shape = MaterialTheme.shapes.medium
                    ) {
                        Text("Create Account", fontWeight = FontWeight.Bold)
                    }
                }

                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

                // Toggling clears error first, so a message from one mode does not carry over into
                // the other; field values, role, agreed and code are kept.
                TextButton(
                    onClick = {
                        error = ""
                        isSignUp = !isSignUp
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label names the mode a press switches to, the opposite of the current
                    // one: in sign-up mode it reads Log In.
                    Text(if (isSignUp) "Log In" else "Create Account", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                }
            }

            // Mirrors the top spacer: its height is the navigation-bar inset, so the last control
            // can be scrolled clear of the system bar.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }
}

/**
 * Draws one tappable role choice whose whole surface is the click target; selected switches the
 * fill, content and border colours to the primary palette and adds a trailing check mark. The
 * caller's modifier is extended with clickable, so sizing from the caller, such as weight, still
 * applies.
 */
@Composable
internal fun RoleSelectButton(
    title: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = MaterialTheme.shapes.medium,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
        contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
        border = BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight 1f makes the text column take all the width the check mark leaves, which
            // pushes the mark to the trailing edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(title, fontWeight = FontWeight.Bold)
                // When selected, the subtitle uses onPrimary at 0.78 alpha so it reads softer than
                // the title against the primary fill.
                Text(
                    subtitle,
                    color = if (selected) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.78f) else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The mark is added only when selected, so the text column gets the full row width
            // when the choice is not selected.
            if (selected) {
                Text("✓", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
            }
        }
    }
}

/**
 * Wraps content in a card filled with the surface colour at 0.92 alpha and an outline border;
 * content runs as a ColumnScope lambda, so callers can use Column-only modifiers such as weight or
 * align on their children.
 */
@Composable
internal fun AppCardPanel(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = modifier,
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        // The content lambda goes straight to Column, so every child gets the 18 dp padding and 12
        // dp gaps without an extra wrapper.
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}

/** What this screen's own checks answer at once. */
internal class AuthCheckResult(val success: Boolean, val error: String? = null)

// Only the demo account signs in here; it is the same check as the registration screen's.
internal fun login(email: String, password: String, accountRole: String): AuthCheckResult =
    if (isDemoAccount(email, password)) AuthCheckResult(true) else AuthCheckResult(false, "Use the demo credentials.")

// A Firebase account answers later, through callbacks, and needs a username; this screen waits
// for no answer, so it sends new accounts to the registration screen.
internal fun signUp(email: String, password: String, accountRole: String): AuthCheckResult =
    AuthCheckResult(false, "Create your account from the registration screen.")

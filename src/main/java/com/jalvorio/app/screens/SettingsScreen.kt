/*
 * Builds the settings screen as a scrolling list of option cards, plus its two modal dialogs:
 * delete confirmation and plan editor. Each setting value arrives as a parameter, and each change
 * goes back to the caller through a callback, so the caller owns the state and the screen only
 * shows what it is passed. The screen itself keeps only three remembered values: two flags for
 * whether each dialog is open, and the text of the password-reset status. The plan editor copies
 * the profile into its own local state and reports all four values together on save.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.AppThemeColor
import com.jalvorio.app.models.UserProfile
import kotlin.math.roundToInt

/**
 * Shows one of two strings for every label, chosen by showSpanish, so changing the language
 * recomposes the whole list in the other language. Switch cards take two routes to their callback.
 * A tap on the card sends the negation of the current value, and a tap on the switch sends the
 * value the switch reports. Both depend on the caller passing the updated value back in.
 */
@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    onShowSpanishChanged: (Boolean) -> Unit,
    weightUnit: String,
    onWeightUnitChanged: (String) -> Unit,
    userName: String,
    userProfile: UserProfile,
    stepGoal: Int,
    onPlanChanged: (String, String, Int, Int) -> Unit,
    userEmail: String,
    isEmailVerified: Boolean,
    onPasswordReset: (onResult: (Boolean) -> Unit) -> Unit,
    onProfileDetailsClick: () -> Unit,
    selectedThemeColor: AppThemeColor,
    onThemeColorChanged: (AppThemeColor) -> Unit,
    isDarkMode: Boolean,
    onDarkModeChanged: (Boolean) -> Unit,
    notificationsEnabled: Boolean,
    onNotificationsEnabledChanged: (Boolean) -> Unit,
    backgroundStepTracking: Boolean,
    onBackgroundStepTrackingChanged: (Boolean) -> Unit,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit
) {
    // Only this flag decides whether the AlertDialog below is composed. Every way of closing the
    // dialog sets it back to false.
    var showDeleteConfirmation by remember { mutableStateOf(false) }
    // When this flag turns false, PlanEditorDialog leaves composition and its local state is
    // dropped. Each time the dialog opens again, it is seeded fresh from userProfile and stepGoal.
    var showPlanEditor by remember { mutableStateOf(false) }
    // An empty string hides the status line below. After the first reset request nothing clears
    // it, so the last message stays while this screen remains composed.
    var passwordResetMessage by remember { mutableStateOf("") }

    // The 140 dp bottom content padding leaves empty space below the last item, so it can scroll
    // further up than the screen edge.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        item {
            Text(
                if (showSpanish) "Ajustes" else "Settings",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Black
            )
        }
        // The profile header and the Profile details card call the same callback, so both lead to
        // the same place.
        item { ProfileCard(userName = userName, subtitle = userEmail, onClick = onProfileDetailsClick) }
        item { SettingsSectionTitle(if (showSpanish) "Cuenta" else "Account") }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Detalles del perfil" else "Profile details",
                subtitle = if (showSpanish) "Peso, altura, edad, género y objetivo" else "Weight, height, age, gender, and goal",
                onClick = onProfileDetailsClick
            )
        }
        // The subtitle is rebuilt from userProfile and stepGoal on every recomposition. A tap
        // opens the local plan editor instead of calling back to the caller.
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.FitnessCenter, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Mi plan" else "My plan",
                subtitle = planSummary(userProfile, stepGoal, showSpanish),
                onClick = { showPlanEditor = true }
            )
        }
        // The card's onClick and the Switch's onCheckedChange both route to
        // onBackgroundStepTrackingChanged.
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.DirectionsWalk, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Pasos en segundo plano" else "Background steps",
                subtitle = if (showSpanish) "Calcular pasos mientras SC Fitness está cerrado" else "Estimate steps while SC Fitness is closed",
                onClick = { onBackgroundStepTrackingChanged(!backgroundStepTracking) },
                trailing = { Switch(checked = backgroundStepTracking, onCheckedChange = onBackgroundStepTrackingChanged) }
            )
        }
        // This card has no onClick, so SettingsOptionCard leaves it unclickable. Only the swatches
        // in the trailing palette respond to taps.
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Palette, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Color de tema" else "Theme color",
                subtitle = if (showSpanish) "Cambia el color principal de la app" else "Choose your app accent",
                trailing = {
                    ThemeColorPalette(
                        selectedThemeColor = selectedThemeColor,
                        isDarkMode = isDarkMode,
                        onThemeColorChanged = onThemeColorChanged
                    )
                }
            )
        }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.DarkMode, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Modo oscuro" else "Dark mode",
                subtitle = if (showSpanish) "Descansar la vista por la noche" else "Reduce eye strain at night",
                onClick = { onDarkModeChanged(!isDarkMode) },
                trailing = { Switch(checked = isDarkMode, onCheckedChange = onDarkModeChanged) }
            )
        }
        item { SettingsSectionTitle(if (showSpanish) "Idioma e Internacionalización" else "Language and Localization") }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Language, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Idioma" else "Language",
                subtitle = if (showSpanish) "Cambia el idioma principal de la app" else "Choose your app language",
                trailing = {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The chip states come from showSpanish alone, so exactly one of EN and ES
                        // is highlighted at a time.
                        LanguageChip("EN", !showSpanish) { onShowSpanishChanged(false) }
                        LanguageChip("ES", showSpanish) { onShowSpanishChanged(true) }
                    }
                }
            )
        }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Scale, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Unidades de medida" else "Units of measure",
                subtitle = if (showSpanish) "Peso en $weightUnit" else "Weight in $weightUnit",
                trailing = {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Selection compares weightUnit with the exact strings "lb" and "kg". Any
                        // other value highlights neither chip, and the subtitle still shows that
                        // raw value.
                        LanguageChip("lb", weightUnit == "lb") { onWeightUnitChanged("lb") }
                        LanguageChip("kg", weightUnit == "kg") { onWeightUnitChanged("kg") }
                    }
                }
            )
        }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Language, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Notificaciones" else "Notifications",
                subtitle = if (showSpanish) "Actualizaciones de actividad y régimen" else "Routine and activity updates",
                onClick = { onNotificationsEnabledChanged(!notificationsEnabled) },
                trailing = { Switch(checked = notificationsEnabled, onCheckedChange = onNotificationsEnabledChanged) }
            )
        }
        item { SettingsSectionTitle(if (showSpanish) "Seguridad" else "Security") }
        // This card is display-only, with no onClick. When userEmail is blank, the title falls
        // back to a generic label.
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.VerifiedUser, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = userEmail.ifBlank { if (showSpanish) "Estado del correo" else "Email status" },
                subtitle = if (isEmailVerified) if (showSpanish) "Correo verificado" else "Email verified" else if (showSpanish) "Revisa tu bandeja para verificar el correo" else "Check your inbox to verify your email"
            )
        }
        // The status text is set to "sending" before the request starts, so the message line
        // appears at once. The result lambda then replaces it with success or failure text. That
        // lambda keeps the showSpanish value from the composition in which the card was tapped.
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(24.dp)) },
                title = if (showSpanish) "Cambiar contraseña" else "Change password",
                subtitle = if (showSpanish) "Enviar correo seguro para restablecer contraseña" else "Send a secure password reset email",
                onClick = {
                    passwordResetMessage = if (showSpanish) "Enviando correo..." else "Sending email..."
                    onPasswordReset { success ->
                        passwordResetMessage = if (success) if (showSpanish) "Se envió el correo de cambio de contraseña." else "Password reset email sent." else if (showSpanish) "No se pudo enviar el correo de cambio de contraseña." else "Could not send password reset email."
                    }
                }
            )
        }
        // A conditional item: the status row is only part of the list while the message is
        // non-blank.
        if (passwordResetMessage.isNotBlank()) item { Text(passwordResetMessage, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
        item { SettingsSectionTitle(if (showSpanish) "Otro" else "Other") }
        item { Spacer(modifier = Modifier.height(8.dp)) }
        // Logout has no confirmation step and calls onLogout directly. Deleting the account goes
        // through the dialog below.
        item {
            SettingsOptionCard(
                icon = {
                    Icon(
                        Icons.AutoMirrored.Filled.Logout,
                        contentDescription = if (showSpanish) "Cerrar sesión" else "Logout",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(24.dp)
                    )
                },
                title = if (showSpanish) "Cerrar sesión" else "Logout",
                subtitle = if (showSpanish) "Cerrar sesión en este dispositivo" else "Sign out on this device",
                onClick = onLogout
            )
        }
        item {
            SettingsOptionCard(
                icon = { Icon(Icons.Default.DeleteForever, contentDescription = null, modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.error) },
                title = if (showSpanish) "Eliminar cuenta" else "Delete account",
                subtitle = if (showSpanish) "Esta acción no se puede deshacer" else "This action cannot be undone",
                onClick = { showDeleteConfirmation = true }
            )
        }
        item {
            Text(
                "© 2026 Example Studio™ | SC Fitness™",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.fillMaxWidth(),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center
            )
        }
    }

    if (showDeleteConfirmation) {
        // The confirm button clears the flag before it calls onDeleteAccount, so the dialog is
        // closed whatever that callback does. Tapping outside the dialog and Cancel both only
        // clear the flag.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation = false },
            title = { Text(if (showSpanish) "¿Eliminar cuenta?" else "Delete account?") },
            text = {
                Text(
                    if (showSpanish) "Esta acción es permanente y eliminará tus rutinas, historial y datos." else "This is permanent and removes your routines, history, and data."
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirmation = false
                    onDeleteAccount()
                }) { Text(if (showSpanish) "Eliminar cuenta" else "Delete account") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmation = false }) {
                    // Cancel does the same thing as tapping outside the dialog. Neither one
                    // reaches onDeleteAccount.
                    Text(if (showSpanish) "Cancelar" else "Cancel")
                }
            }
        )
    }

    // onSave passes the edited values up first and only then closes the editor. Dismissing it
    // passes nothing up, so any edits made in the dialog are dropped.
    if (showPlanEditor) {
        PlanEditorDialog(
            profile = userProfile,
            stepGoal = stepGoal,
            showSpanish = showSpanish,
            onDismiss = { showPlanEditor = false },
            onSave = { goal, level, days, steps ->
                onPlanChanged(goal, level, days, steps)
                showPlanEditor = false
            }
        )
    }
}

/**
 * Header card showing the user's name and a secondary line. The whole card is one click target.
 */
@Composable
fun ProfileCard(userName: String, subtitle: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // A 64 dp circle with a faint primary tint. It holds a generic person icon and no user
            // image.
            Box(
                modifier = Modifier.size(64.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Person, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(32.dp))
            }
            Column {
                Text(userName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                // When the subtitle, here the email, is blank, the fixed app name is shown instead
                // of an empty line.
                Text(subtitle.ifBlank { "SC Fitness" }, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * The title is upper-cased with the device's default locale rules, so the same text can turn out
 * differently under another locale.
 */
@Composable
fun SettingsSectionTitle(title: String) {
    Text(
        title.uppercase(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.Black,
        style = MaterialTheme.typography.labelLarge
    )
}

/**
 * Shared row layout: an icon tile, a title and subtitle, and optional trailing content. With
 * onClick left as null, the card has no clickable modifier, so it gives no ripple and is not a
 * click target.
 */
@Composable
fun SettingsOptionCard(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String,
    trailing: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    Card(
        modifier = if (onClick == null) Modifier.fillMaxWidth() else Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        // SpaceBetween pushes the trailing content to the end of the row.
        Row(modifier = Modifier.fillMaxWidth().padding(18.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) gives the icon and text whatever width the trailing content leaves. A
            // wide trailing composable therefore squeezes the title and subtitle.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                Box(modifier = Modifier.size(42.dp).clip(RoundedCornerShape(13.dp)).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
                    icon()
                }
                Column {
                    Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(subtitle, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f), style = MaterialTheme.typography.bodyMedium)
                }
            }
            // With no trailing content, nothing is drawn here, and the weighted row fills the full
            // width.
            trailing?.invoke()
        }
    }
}

/**
 * Despite the name, this is a general two-state chip. The screen uses it for both the language
 * choice and the weight unit. Selected chips are filled with the primary color and use onPrimary
 * text. Unselected chips are transparent with a faint outline.
 */
@Composable
fun LanguageChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Card(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent),
        border = androidx.compose.foundation.BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
    ) {
        Text(text, modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
    }
}

/**
 * Lists every AppThemeColor entry in declaration order. Only the swatch equal to
 * selectedThemeColor is marked as selected.
 */
@Composable
fun ThemeColorPalette(
    selectedThemeColor: AppThemeColor,
    isDarkMode: Boolean,
    onThemeColorChanged: (AppThemeColor) -> Unit
) {
    // Capped, because as a card's trailing content a full-width row leaves the title no room; the
    // swatches scroll sideways.
    LazyRow(
        modifier = Modifier.widthIn(max = 150.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each swatch's click sends its own entry up. The selected mark moves only when the caller
        // passes back a new selectedThemeColor.
        items(AppThemeColor.entries) { themeColor ->
            ThemeColorCircle(
                themeColor = themeColor,
                isDarkMode = isDarkMode,
                isSelected = themeColor == selectedThemeColor,
                onClick = { onThemeColorChanged(themeColor) }
            )
        }
    }
}

/**
 * The swatch fill and the label both depend on isDarkMode. The same entry can therefore look
 * different and read differently in light and dark mode.
 */
@Composable
fun ThemeColorCircle(themeColor: AppThemeColor, isDarkMode: Boolean, isSelected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // The swatch is a 38 dp filled circle. The label below it is laid out in the same
        // clickable column, so tapping the label also selects the color.
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(themeColor.colorFor(isDarkMode)),
            contentAlignment = Alignment.Center
        ) {
            // The check mark is white, except on the Black entry in dark mode, where it is black.
            if (isSelected) {
                Icon(
                    Icons.Default.VerifiedUser,
                    contentDescription = null,
                    tint = if (themeColor == AppThemeColor.Black && isDarkMode) Color.Black else Color.White,
                    modifier = Modifier.size(22.dp)
                )
            }
        }
        // The selected swatch's label takes the swatch color. All other labels use the neutral
        // onSurfaceVariant color.
        Text(
            themeColor.labelFor(isDarkMode),
            style = MaterialTheme.typography.labelSmall,
            color = if (isSelected) themeColor.colorFor(isDarkMode) else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Builds the one-line subtitle of the My plan card from the fitness goal, workouts per week and
 * step goal.
 */
private fun planSummary(profile: UserProfile, stepGoal: Int, spanish: Boolean): String {
    // The Spanish branch translates only the four known goal strings. Anything else, blank
    // included, reads "Objetivo sin definir". The English branch shows fitnessGoal unchanged and
    // substitutes "Goal not set" only when it is blank.
    val goal = if (spanish) {
        when (profile.fitnessGoal) {
            "Get stronger" -> "Ganar fuerza"
            "Build muscle" -> "Ganar músculo"
            "Lose weight" -> "Perder peso"
            "Improve health" -> "Mejorar salud"
            else -> "Objetivo sin definir"
        }
    } else profile.fitnessGoal.ifBlank { "Goal not set" }
    // "%,d" groups digits using the default locale. For example, goal "Lose weight", 4 workouts
    // and 8000 steps in Spanish, under a comma-grouping locale, give "Perder peso • 4 días • 8,000
    // pasos". workoutsPerWeek is printed as stored, without the 2 to 6 clamp the editor applies.
    return if (spanish) "$goal • ${profile.workoutsPerWeek} días • ${"%,d".format(stepGoal)} pasos" else "$goal • ${profile.workoutsPerWeek} days • ${"%,d".format(stepGoal)} steps"
}

/**
 * A modal editor for goal, level, days per week and daily steps. All four values live in local
 * state and go up together only when Save is pressed.
 */
@Composable
private fun PlanEditorDialog(
    profile: UserProfile,
    stepGoal: Int,
    showSpanish: Boolean,
    onDismiss: () -> Unit,
    onSave: (String, String, Int, Int) -> Unit
) {
    // The goal and level lists hold the English strings that get stored and passed to onSave. The
    // localize functions only change what is displayed.
    val goals = listOf("Build muscle", "Lose weight", "Get stronger", "Improve health")
    val levels = listOf("Beginner", "Intermediate", "Advanced")
    // A blank stored goal starts as "Improve health", and a blank level starts as "Beginner". A
    // non-blank value that is not in the list is kept as it is. No choice is then highlighted, and
    // that value is saved back unless another option is picked.
    var goal by remember { mutableStateOf(profile.fitnessGoal.ifBlank { "Improve health" }) }
    var level by remember { mutableStateOf(profile.experienceLevel.ifBlank { "Beginner" }) }
    // The stored value is clamped into the slider's range. For example, 0 becomes 2 and 9 becomes
    // 6, and the clamped value is what Save sends.
    var days by remember { mutableStateOf(profile.workoutsPerWeek.coerceIn(2, 6)) }
    // These remembered values have no key. If stepGoal or profile changes while the dialog is
    // open, the fields keep their earlier values.
    var steps by remember { mutableIntStateOf(stepGoal) }

    // Nothing here validates the input. Save sends the current four values as they stand.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (showSpanish) "Mi plan" else "My plan") },
        text = {
            LazyColumn(
                modifier = Modifier.heightIn(max = 500.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item { Text(if (showSpanish) "Objetivo principal" else "Primary goal", fontWeight = FontWeight.Bold) }
                // Each choice is highlighted by an exact string match against goal. Tapping one
                // sets goal to that English string.
                items(goals) { option ->
                    PlanChoice(localizeGoal(option, showSpanish), option == goal) { goal = option }
                }
                item { Text(if (showSpanish) "Nivel de entrenamiento" else "Training level", fontWeight = FontWeight.Bold) }
                // Works like the goal list, matching against the level strings.
                items(levels) { option ->
                    PlanChoice(localizeLevel(option, showSpanish), option == level) { level = option }
                }
                item {
                    Text(if (showSpanish) "Días por semana: $days" else "Days per week: $days", fontWeight = FontWeight.Bold)
                    // With valueRange 2..6 and steps = 3 the slider snaps to the five whole values
                    // 2, 3, 4, 5 and 6. roundToInt absorbs float drift around each stop, and the
                    // coerceIn guards the ends.
                    Slider(value = days.toFloat(), onValueChange = { days = it.roundToInt().coerceIn(2, 6) }, valueRange = 2f..6f, steps = 3)
                }
                item {
                    Text(if (showSpanish) "Meta diaria de pasos" else "Daily step goal", fontWeight = FontWeight.Bold)
                    // The slider spans 3000..20000 with 16 intermediate steps, giving 18 stops
                    // 1000 apart (3000, 4000, ... 20000). roundToInt keeps float drift such as
                    // 6999.9995 on its stop, and the coerceIn keeps the value inside the range.
                    // The initial value comes straight from stepGoal without clamping, so a stored
                    // goal outside this range shows the thumb pinned at an end until it is dragged.
                    Slider(value = steps.toFloat(), onValueChange = { steps = it.roundToInt().coerceIn(3000, 20000) }, valueRange = 3000f..20000f, steps = 16)
                    // Shows the live step value with the same locale grouping as planSummary, so
                    // 12000 appears as "12,000" under a comma-grouping locale.
                    Text(if (showSpanish) "${"%,d".format(steps)} pasos" else "${"%,d".format(steps)} steps", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Black)
                }
            }
        },
        confirmButton = {
            Button(onClick = { onSave(goal, level, days, steps) }) { Text(if (showSpanish) "Guardar" else "Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(if (showSpanish) "Cancelar" else "Cancel") }
        }
    )
}

/**
 * A full-width selectable row, also used outside this file because it is internal. Selection
 * changes the fill, the border and the font weight.
 */
@Composable
internal fun PlanChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
        border = androidx.compose.foundation.BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
    }
}

/**
 * English returns the input unchanged. Spanish maps three goals by exact match, and every other
 * string, including "Improve health" and blank, becomes "Mejorar salud". So for an unknown goal it
 * gives a different fallback than planSummary does.
 */
internal fun localizeGoal(goal: String, spanish: Boolean): String {
    if (!spanish) return goal
    return when (goal) {
        "Build muscle" -> "Ganar músculo"
        "Lose weight" -> "Perder peso"
        "Get stronger" -> "Ganar fuerza"
        else -> "Mejorar salud"
    }
}

/**
 * English returns the input unchanged. In Spanish, any string other than "Beginner" or
 * "Intermediate", blank included, is shown as "Avanzado".
 */
internal fun localizeLevel(level: String, spanish: Boolean): String {
    if (!spanish) return level
    return when (level) {
        "Beginner" -> "Principiante"
        "Intermediate" -> "Intermedio"
        else -> "Avanzado"
    }
}

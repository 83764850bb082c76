package com.jalvorio.app

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.screens.AuthScreenContent
import com.jalvorio.app.ui.theme.JalvoRioTheme
import com.jalvorio.app.ui.theme.SCAppBackground

/**
 * The app's root: holds the app-level state, and shows the sign-in screen while nobody is signed
 * in. Settings live in the "jalvorio_settings" preferences; theme keys are per user.
 */
@Composable
fun JalvoRioApp() {
    val context = LocalContext.current
    val settingsPrefs = remember { context.getSharedPreferences("jalvorio_settings", Context.MODE_PRIVATE) }
    val isLoggedIn = remember { mutableStateOf(FirebaseAuthManager.currentUser() != null) }
    // Read again whenever the signed-in state changes; the demo account has no id.
    val currentUserId = remember(isLoggedIn.value) { FirebaseAuthManager.currentUser()?.uid }
    val showSpanish = remember { mutableStateOf(settingsPrefs.getBoolean("show_spanish", false)) }
    val selectedThemeColor = remember(currentUserId) {
        mutableStateOf(AppThemeColor.fromName(settingsPrefs.getString("theme_color_$currentUserId", null)))
    }
    val darkMode = remember(currentUserId) { mutableStateOf(settingsPrefs.getBoolean("dark_mode_$currentUserId", true)) }

    JalvoRioTheme(darkTheme = darkMode.value, seedColor = selectedThemeColor.value.colorFor(darkMode.value)) {
        SCAppBackground(darkTheme = darkMode.value, primaryColor = MaterialTheme.colorScheme.primary) {
            if (!isLoggedIn.value) {
                SignInScreen(showSpanish.value, onAuthSuccess = { isLoggedIn.value = true })
            }
        }
    }
}

/** Creates the sign-in form's states, with the demo account's email filled in. */
@Composable
private fun BoxScope.SignInScreen(showSpanish: Boolean, onAuthSuccess: () -> Unit) {
    val content = AuthScreenContent(
        scrollState = rememberScrollState(),
        showSpanish = showSpanish,
        onAuthSuccess = onAuthSuccess,
        isRegisterMode = remember { mutableStateOf(false) },
        username = remember { mutableStateOf("") },
        errorMessage = remember { mutableStateOf("") },
        email = remember { mutableStateOf("trainer@demo.example") },
        password = remember { mutableStateOf("") },
        selectedRole = remember { mutableStateOf("user") },
        isLoading = remember { mutableStateOf(false) }
    )
    with(content) { Content() }
}

/*
 * Builds the app's Material 3 theme. Two fixed base color schemes and a shape scale are defined
 * once, and JalvoRioTheme picks a base by darkTheme, then overwrites its primary, secondary and
 * tertiary roles from seedColor so one accent drives the palette. It also colors the system bars
 * to match after each composition, then passes the scheme, the shapes and the shared Typography to
 * MaterialTheme around the caller's content.
 */
package com.jalvorio.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

/**
 * BrandBlue is also the default seedColor, so the theme uses it as primary unless a caller passes
 * another seed.
 */
private val BrandBlue = SCBlue
private val BrandBlueDark = SCBlueDark
private val BrandBlueLight = SCBlueLight

/**
 * DarkCard is also the starting color of the dark primaryContainer blend, and LightText is reused
 * as onPrimaryContainer.
 */
private val DarkBackground = Color(0xFF080A0C)
private val DarkSurface = Color(0xFF121518)
private val DarkCard = Color(0xFF1A1E22)
private val LightText = Color(0xFFF7F9FC)
private val MutedText = Color(0xFFA7B0BE)

/**
 * JalvoRioTheme replaces all six primary and secondary roles here on every call, so only the
 * background, surface and outline roles take effect as written.
 */
private val DarkColorScheme = darkColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF12344C),
    onPrimaryContainer = Color(0xFFE8F6FF),
    secondary = BrandBlueLight,
    onSecondary = Color.White,
    background = DarkBackground,
    onBackground = LightText,
    surface = DarkSurface,
    onSurface = LightText,
    surfaceVariant = DarkCard,
    onSurfaceVariant = MutedText,
    outline = Color(0xFF515A63),
    outlineVariant = Color(0xFF2B3035),
)

/**
 * The same six roles are replaced here too, and background also sets the navigation bar color in
 * light mode.
 */
private val LightColorScheme = lightColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD7EDFF),
    onPrimaryContainer = Color(0xFF002F50),
    secondary = BrandBlueDark,
    onSecondary = Color.White,
    background = SCBackground,
    onBackground = Color(0xFF0F172A),
    surface = Color.White,
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFE8E7E2),
    onSurfaceVariant = Color(0xFF516071),
    outline = Color(0xFF8793A3),
    outlineVariant = Color(0xFFD8D7D2),
)

/**
 * Corner radii grow from 6 to 24 dp across the five Material size slots, and components pick a
 * radius by their size.
 */
private val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(24.dp),
)

@Composable
fun JalvoRioTheme(
    darkTheme: Boolean = true,
    dynamicColor: Boolean = false,
    seedColor: Color = BrandBlue,
    content: @Composable () -> Unit
) {
    // Pick a readable content color for the seed: dark text on light seeds, white otherwise
    val onSeedColor = if (seedColor.luminance() > 0.5f) Color(0xFF0F172A) else Color.White
    // The container is a tint of the seed. lerp at 0.24 mixes 76% DarkCard with 24% seed, while
    // light mode uses only 14% seed over white.
    val colorScheme = if (darkTheme) {
        DarkColorScheme.copy(
            primary = seedColor,
            onPrimary = onSeedColor,
            primaryContainer = lerp(DarkCard, seedColor, 0.24f),
            onPrimaryContainer = LightText,
            secondary = seedColor,
            onSecondary = onSeedColor,
            tertiary = Color(0xFFB9F227),
            onTertiary = Color(0xFF101400),
        )
    } else {
        LightColorScheme.copy(
            primary = seedColor,
            onPrimary = onSeedColor,
            primaryContainer = lerp(Color.White, seedColor, 0.14f),
            onPrimaryContainer = Color(0xFF0F172A),
            secondary = seedColor,
            onSecondary = onSeedColor,
            tertiary = Color(0xFF527A00),
            onTertiary = Color.White,
        )
    }

    // isInEditMode is true in the layout preview, which has no Activity window, so the window work
    // below is skipped there.
    val view = LocalView.current
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar colors follow theme
        // switches. The cast requires the view's context to be an Activity itself.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = colorScheme.background.toArgb()
            // A light bar appearance means dark icons, so icons turn dark on the light theme and
            // light on the dark theme.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        shapes = AppShapes,
        content = content
    )
}

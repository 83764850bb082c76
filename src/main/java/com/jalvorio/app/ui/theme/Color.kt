/*
 * Declares the theme palette as Compose Color constants built from 32-bit ARGB literals; every
 * value here has alpha FF, so all are fully opaque.
 */
package com.jalvorio.app.ui.theme

import androidx.compose.ui.graphics.Color

val Blue80 = Color(0xFF7FD3FF)
val BlueGrey80 = Color(0xFFB8C7D6)
val Cyan80 = Color(0xFF8FE9FF)

val Blue40 = Color(0xFF1EA7FF)
val BlueGrey40 = Color(0xFF3D5873)
val Cyan40 = Color(0xFF00D4FF)

// Custom
val SCBlue = Color(0xFF5B8CFF)
val SCBlueDark = Color(0xFF315FCC)
val SCBlueLight = Color(0xFF9CB9FF)
val SCBackground = Color(0xFFF1F0EC)

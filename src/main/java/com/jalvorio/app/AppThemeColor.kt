/*
 * Defines a fixed palette of theme colors, each with a display label and an ARGB value; in dark
 * mode Black is shown as white and labelled "White".
 */
package com.jalvorio.app

import androidx.compose.ui.graphics.Color

enum class AppThemeColor(
    val label: String,
    val hex: Long,
) {
    Blue("Blue", 0xFF5B8CFFL),
    Purple("Purple", 0xFF9A72FFL),
    Green("Green", 0xFF55B87AL),
    Red("Red", 0xFFFF5F68L),
    Orange("Orange", 0xFFFF914DL),
    Pink("Pink", 0xFFF064A4L),
    Black("Black", 0xFF212121L);

    val color: Color
        get() = Color(hex)

    fun colorFor(darkMode: Boolean): Color {
        return if (this == Black && darkMode) Color.White else color
    }

    fun labelFor(darkMode: Boolean): String {
        return if (this == Black && darkMode) "White" else label
    }

    companion object {
        fun fromName(name: String?): AppThemeColor {
            // Matches the enum constant name, not the label; a null or unknown name falls back to
            // Blue.
            return entries.find { it.name == name } ?: Blue
        }
    }
}

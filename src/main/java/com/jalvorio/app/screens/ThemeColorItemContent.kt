/*
 * Draws the theme color circle for one list index, marks it selected when it equals the current
 * selection, and sends clicks to the change callback.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalvorio.app.AppThemeColor

internal class ThemeColorItemContent(
    private val items: List<AppThemeColor>,
    private val darkMode: Boolean,
    private val selectedThemeColor: AppThemeColor,
    private val onThemeColorChanged: (AppThemeColor) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val color = items[index]
        val isSelected = selectedThemeColor == color
        // The click handler is remembered per callback and color, so recompositions reuse it until
        // either one changes.
        ThemeColorCircle(
            themeColor = color,
            isDarkMode = darkMode,
            isSelected = isSelected,
            onClick = remember(onThemeColorChanged, color) { ThemeColorPaletteClick(onThemeColorChanged, color) },
        )
    }
}

package com.jalvorio.app.screens

import com.jalvorio.app.AppThemeColor

/**
 * Click handler of one palette circle: hands its colour to the theme callback.
 */
internal class ThemeColorPaletteClick(
    private val onThemeColorChanged: (AppThemeColor) -> Unit,
    private val color: AppThemeColor
) : () -> Unit {
    /**
     * Holds no state beyond the colour, so every call reports the same colour.
     */
    override operator fun invoke() { onThemeColorChanged(color) }
}

/*
 * Paints a full-screen themed backdrop and places the caller's content on top of it. Layers stack
 * in draw order: a four-stop vertical gradient, a faint line grid, a radial tint of the primary
 * color, and finally the content inside the tint box.
 */
package com.jalvorio.app.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

@Composable
fun SCAppBackground(
    darkTheme: Boolean,
    primaryColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // The second stop blends a small share of primaryColor into the base, giving 6.5% in dark mode
    // and 4.5% in light mode, so the theme color only faintly tints the upper part of the
    // gradient.
    val baseColors = if (darkTheme) {
        listOf(
            Color(0xFF080A0C),
            lerp(Color(0xFF080A0C), primaryColor, 0.065f),
            Color(0xFF0C0F12),
            Color(0xFF080A0C)
        )
    } else {
        listOf(
            SCBackground,
            lerp(SCBackground, primaryColor, 0.045f),
            Color(0xFFF6F5F1),
            SCBackground
        )
    }

    // Text and icons inside the backdrop default to the scheme's onBackground color unless they
    // set their own.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(baseColors))
        ) {
            val gridColor = if (darkTheme) Color.White else Color.Black

            // Faint grid of vertical and horizontal lines every 56dp
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The step is converted to pixels for the current density, so at density 2 the
                // lines are 112px apart.
                val step = 56.dp.toPx()

                var currentX = 0f
                // Using <= draws a line at x = 0 even when the width is zero. It also draws one on
                // the right edge when the width is an exact multiple of step.
                while (currentX <= size.width) {
                    drawLine(
                        color = gridColor.copy(alpha = if (darkTheme) 0.025f else 0.018f),
                        start = Offset(currentX, 0f),
                        end = Offset(currentX, size.height),
                        strokeWidth = 1f
                    )
                    currentX += step
                }

                var currentY = 0f
                while (currentY <= size.height) {
                    drawLine(
                        color = gridColor.copy(alpha = if (darkTheme) 0.025f else 0.018f),
                        start = Offset(0f, currentY),
                        end = Offset(size.width, currentY),
                        strokeWidth = 1f
                    )
                    currentY += step
                }
            }

            // The radial gradient centres on this box, and its radius is 900 raw pixels rather
            // than dp. Beyond that radius the fill clamps to transparent.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.radialGradient(
                            colors = listOf(
                                primaryColor.copy(alpha = if (darkTheme) 0.08f else 0.055f),
                                Color.Transparent
                            ),
                            radius = 900f
                        )
                    )
            ) {
                // Content is drawn last, so it sits above the gradient, the grid and the tint, and
                // it receives this inner box's BoxScope.
                content()
            }
        }
    }
}

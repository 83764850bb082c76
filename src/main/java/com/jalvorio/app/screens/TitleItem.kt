/*
 * Builds a lazy-list item with a bold headlineMedium heading: "Ajustes" when showSpanish is true,
 * else "Settings".
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal fun TitleItem(
    showSpanish: Boolean
): @Composable LazyItemScope.() -> Unit = {
    Text(if (showSpanish) "Ajustes" else "Settings", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
}

/*
 * Shows the bold "Latest Activity" heading in titleLarge style, or its Spanish text when
 * showSpanish is true, for use as a lazy list item.
 */
package com.jalvorio.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.LatestActivityTitle(
    showSpanish: Boolean
) {
  Text(
      text = if (showSpanish) "Última actividad" else "Latest Activity",
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleLarge
  )
}

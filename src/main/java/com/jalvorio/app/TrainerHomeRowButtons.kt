/*
 * Lays out two buttons in one row, 10 dp apart, where weight(1f) on each splits the remaining
 * width equally. The first calls onOpenSession and the second onOpenProgress, and each takes its
 * label from SessionButtonLabel or ProgressButtonLabel.
 */
package com.jalvorio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.TrainerHomeRowButtons(
    onOpenSession: () -> Unit,
    onOpenProgress: () -> Unit,
    showSpanish: Boolean
) {
  Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.Top
  ) {
    Button(
        onClick = onOpenSession,
        modifier = Modifier.weight(1f)
    ) {
      // The result of SessionButtonLabel is itself invoked with this, the button content's
      // RowScope; the progress label below follows the same pattern.
      SessionButtonLabel(
          showSpanish = showSpanish
      )(this)
    }
    Button(
        onClick = onOpenProgress,
        modifier = Modifier.weight(1f)
    ) {
      ProgressButtonLabel(
          showSpanish = showSpanish
      )(this)
    }
  }
}

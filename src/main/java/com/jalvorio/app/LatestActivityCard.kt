/*
 * Renders a padded card body summarizing the most recent workout log: the client's name, the
 * exercise with weight and reps, and a short date. When there is no log, it shows a placeholder
 * message instead, and every label switches to Spanish when showSpanish is true.
 */
package com.jalvorio.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientWorkoutLog

/**
 * Declared on ColumnScope so it is called from inside a Column's content, though the receiver
 * itself is not used here.
 */
@Composable
internal fun ColumnScope.LatestActivityCard(
    latestLog: ClientWorkoutLog?,
    showSpanish: Boolean,
    clients: List<Client>
) {
  Column(
      modifier = Modifier.padding(18.dp),
      verticalArrangement = Arrangement.spacedBy(6.dp),
      horizontalAlignment = Alignment.Start
  ) {
    if (latestLog != null) {
      // With no client matching latestLog.clientId, the header falls back to a generic
      // "Client"/"Cliente".
      val client = clients.find { it.id == latestLog.clientId }
      Text(
          text = client?.name ?: if (showSpanish) "Cliente" else "Client",
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleMedium
      )
      // Blank weight or reps render as "-", so a log with weight "" and reps "8" reads "Squat • -
      // lb × 8"; the "lb" unit stays the same in both languages.
      Text(
          text = "${latestLog.exerciseName} • ${latestLog.weight.takeIf{
            it.isNotBlank()
          }?: "-"} lb × ${latestLog.reps.takeIf{
            it.isNotBlank()
          }?: "-"}",
          color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
      )
      // Formatting of the date is left entirely to formatTrainerHubShortDate, which gets
      // latestLog.date unchanged.
      Text(
          text = formatTrainerHubShortDate(
              latestLog.date
          ),
          color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
          style = MaterialTheme.typography.bodySmall
      )
    } else {
      Text(
          text = if (showSpanish) "Todavía no hay sesiones guardadas." else
              "No saved sessions yet.",
          color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
      )
    }
  }
}

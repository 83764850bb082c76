package com.jalvorio.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A trainer account's top bar: one switch between the trainer tools and the client screens. */
@Composable
internal fun TrainerModeTopBar(trainerEnabled: Boolean, spanish: Boolean, onTrainerModeChanged: (Boolean) -> Unit) {
    Surface(color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .toggleable(value = trainerEnabled, role = Role.Switch, onValueChange = onTrainerModeChanged)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(if (spanish) "Modo entrenador" else "Trainer mode", fontWeight = FontWeight.Bold)
                Text(
                    if (trainerEnabled) {
                        if (spanish) "Herramientas para tus clientes" else "Tools for your clients"
                    } else {
                        if (spanish) "Tu propio entrenamiento" else "Your own training"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Switch(checked = trainerEnabled, onCheckedChange = null)
        }
    }
}

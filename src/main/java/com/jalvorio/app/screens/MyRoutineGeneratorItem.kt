/*
 * Draws a full-width card in a lazy list with a localized "Personalized routine" heading, a button
 * that asks the caller to open the routine generator, and an optional status message below it. The
 * card shares two MutableState holders with its caller: showRoutineGenerator is only written here
 * and generatorMessage is only read. Because generatorMessage.value is read during composition,
 * the message line reappears or disappears whenever the caller changes that state.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class MyRoutineGeneratorItem(
    private val showSpanish: Boolean,
    private val showRoutineGenerator: MutableState<Boolean>,
    private val generatorMessage: MutableState<String>
) {
    @Composable
    fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.55f))
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    if (showSpanish) "Rutina personalizada" else "Personalized routine",
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleLarge
                )
                Button(
                    onClick = { showRoutineGenerator.value = true },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(16.dp)
                ) {
                    // The label's content comes from BuildRoutineForMeButtonLabel, invoked with
                    // the button's RowScope as receiver.
                    BuildRoutineForMeButtonLabel(showSpanish).invoke(this)
                }
                // An empty or whitespace-only message skips the Text entirely, so the column adds
                // no 10.dp gap for it.
                if (generatorMessage.value.isNotBlank()) {
                    Text(generatorMessage.value, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

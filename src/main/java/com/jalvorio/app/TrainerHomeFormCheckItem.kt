/*
 * Draws one clickable lazy-list card that opens the form-check inbox and changes its look when new
 * requests are waiting. Tapping writes true into the shared showFormCheckInbox state, so any
 * composable holding that same MutableState can react. The newFormCheckCount state drives the
 * container colour, border colour, subtitle wording and a trailing count badge.
 */
package com.jalvorio.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Invoked with the lazy-list item scope. Both state holders are read inside invoke, so the
 * card recomposes when the count changes.
 */
internal class TrainerHomeFormCheckItem(
    private val showFormCheckInbox: MutableState<Boolean>,
    private val newFormCheckCount: MutableIntState,
    private val showSpanish: Boolean
) {
    /**
     * Every branch tests intValue > 0, so zero and negative counts both get the idle look and no
     * badge.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The click only sets the flag to true, and this card never sets it back to false. A
        // positive count gives primaryContainer with a primary border. Otherwise the card uses
        // surface with an outline border at 30% alpha.
        Card(modifier = Modifier.fillMaxWidth().clickable { showFormCheckInbox.value = true }, shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = if (newFormCheckCount.intValue > 0) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface), border = BorderStroke(1.dp, if (newFormCheckCount.intValue > 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))) {
            Row(modifier = Modifier.fillMaxWidth().padding(18.dp), horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.PlayArrow, null, tint = MaterialTheme.colorScheme.primary)
                // weight(1f) lets the text column fill the leftover width, which pushes the badge
                // to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(if (showSpanish) "Revisar técnica" else "Form Check Inbox", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
                    Text(if (newFormCheckCount.intValue > 0) {
                        // Plurals change only at exactly 1: a count of 1 gives "1 foto/video
                        // nuevo", and 3 gives "3 fotos/videos nuevos" or "3 new photo/video
                        // requests".
                        if (showSpanish) "${newFormCheckCount.intValue} foto${if (newFormCheckCount.intValue == 1) "" else "s"}/video${if (newFormCheckCount.intValue == 1) "" else "s"} nuevo${if (newFormCheckCount.intValue == 1) "" else "s"}" else "${newFormCheckCount.intValue} new photo/video request${if (newFormCheckCount.intValue == 1) "" else "s"}"
                    } else {
                        if (showSpanish) "No hay solicitudes nuevas" else "No new requests"
                    }, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The badge repeats the count in the primary colour and is left out completely
                // when nothing is new.
                if (newFormCheckCount.intValue > 0) Text(newFormCheckCount.intValue.toString(), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Black)
            }
        }
    }
}

/*
 * Adds one lazy-list item holding a full-width button that exports the current routine to a PDF
 * and shares it, plus an error line below the button. On click, the template with the active id
 * supplies the document's name. The message state is then cleared and RoutinePdfExporter is
 * called. A failed Result writes its error text back into the same state that this item reads to
 * decide whether to show the error line.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutinePdfExporter
import com.jalvorio.app.models.RoutineTemplate

internal fun LazyListScope.pdfExportItem(
    routineTemplates: SnapshotStateList<RoutineTemplate>,
    activeTemplateIdState: MutableState<String>,
    showSpanish: Boolean,
    context: Context,
    routine: List<RoutineExercise>,
    weightUnit: String,
    pdfExportMessageState: MutableState<String>,
) {
    // Both values are delegated to caller-owned state, so the click reads the active id as it is
    // at click time and the message survives recomposition of this item.
    val activeTemplateId by activeTemplateIdState
    var pdfExportMessage by pdfExportMessageState
        item {
            // If no template has the active id, for example when the list is empty, the PDF gets
            // the localized default name "My routine" or "Mi rutina".
            OutlinedButton(
                onClick = {
                    val template = routineTemplates.firstOrNull { it.id == activeTemplateId }
                    val name = template?.name ?: if (showSpanish) "Mi rutina" else "My routine"
                    pdfExportMessage = ""
                    RoutinePdfExporter.exportAndShare(
                        context = context,
                        routineName = name,
                        exercises = routine,
                        showSpanish = showSpanish,
                        weightUnit = weightUnit,
                    ).onFailure {
                        // Each export first clears the message, so an earlier error goes away once an
                        // export succeeds; only a failure writes it again.
                        pdfExportMessage = it.message ?: if (showSpanish) {
                            "No se pudo crear el PDF."
                        } else {
                            "Could not create the PDF."
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The share-button content is built for the chosen language and invoked with the
                // button's RowScope.
                MyRoutineShareButtonContent(showSpanish)(this)
            }
            // A blank message means no error, so the red text appears only after a failed export.
            if (pdfExportMessage.isNotBlank()) {
                Text(
                    text = pdfExportMessage,
                    modifier = Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.error
                )
            }
        }
}

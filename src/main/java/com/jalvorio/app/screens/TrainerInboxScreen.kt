package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.FormCheckMediaManager
import com.jalvorio.app.models.FormCheckRequest

/**
 * The trainer's form-check requests, new ones first as the listener sorts them. onBack returns to
 * the hub.
 */
@Composable
fun TrainerInboxScreen(
    trainerId: String,
    formChecks: List<FormCheckRequest>,
    showSpanish: Boolean,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    // The description is the button's only accessible name, so it is localised
                    // with the rest.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, if (showSpanish) "Volver" else "Back")
                }
                Text(if (showSpanish) "Revisar técnica" else "Form Check Inbox", style = MaterialTheme.typography.headlineSmall)
            }
        }
        if (formChecks.isEmpty()) item {
            Text(if (showSpanish) "Todavía no hay solicitudes." else "No requests yet.")
        }
        // Items are placed by index with no key, so per-item state follows the position.
        // FormCheckItemContent gets the whole list and the index.
        items(formChecks.size) { FormCheckItemContent(formChecks, trainerId, showSpanish)(this, it) }
    }
}

/**
 * One request: who sent it, for which exercise and day, the client's note, the media to open, its
 * status and reply, and the trainer's answer.
 */
@Composable
fun FormCheckCard(form: FormCheckRequest, trainerId: String, showSpanish: Boolean) {
    // Keyed on form.id, so if a different request lands in this slot, the typed reply and the
    // error start blank instead of carrying over.
    var reply by remember(form.id) { mutableStateOf("") }
    var error by remember(form.id) { mutableStateOf("") }
    val uriHandler = LocalUriHandler.current
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(form.clientName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // A blank field keeps its separators, so a missing routine name shows two bullets side
            // by side.
            Text("${form.exerciseName} • ${form.routineName} • ${form.scheduledDate}")
            // Any status other than "new" and "replied" shows as reviewed.
            Text(
                when (form.status) {
                    "new" -> if (showSpanish) "Nueva" else "New"
                    "replied" -> if (showSpanish) "Respondida" else "Replied"
                    else -> if (showSpanish) "Revisada" else "Reviewed"
                },
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
            if (form.clientNote.isNotBlank()) {
                Text(if (showSpanish) "Nota: ${form.clientNote}" else "Note: ${form.clientNote}")
            }
            // No app may take the address (a file:// one from the storage stand-in on Android 7+).
            TextButton(onClick = { runCatching { uriHandler.openUri(form.mediaUrl) } }) {
                Text(
                    if (form.mediaType == "video") {
                        if (showSpanish) "Ver video" else "View video"
                    } else {
                        if (showSpanish) "Ver foto" else "View photo"
                    }
                )
            }
            // The earlier reply is shown on its own, and the field below always starts empty
            // rather than filled with it.
            if (form.trainerReply.isNotBlank()) {
                Text(if (showSpanish) "Tu respuesta: ${form.trainerReply}" else "Your reply: ${form.trainerReply}")
            }
            OutlinedTextField(
                value = reply,
                onValueChange = { reply = it },
                label = { Text(if (showSpanish) "Respuesta" else "Reply") },
                modifier = Modifier.fillMaxWidth()
            )
            if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // On success the field and error clear. On failure the typed reply stays so it can
                // be sent again, with the error shown above the buttons.
                Button(onClick = {
                    FormCheckMediaManager.sendTrainerReply(form.id, trainerId, reply, { reply = ""; error = "" }, { error = it })
                }) {
                    Text(if (showSpanish) "Enviar respuesta" else "Send reply")
                }
                // Only a new request is marked reviewed; a replied one keeps its reply status.
                if (form.status == "new") {
                    // Only a failure is reported here. The button goes away once the request
                    // arrives with a status other than "new".
                    OutlinedButton(onClick = { FormCheckMediaManager.markReviewed(form.id, trainerId) { error = it } }) {
                        Text(if (showSpanish) "Marcar revisada" else "Mark reviewed")
                    }
                }
            }
        }
    }
}

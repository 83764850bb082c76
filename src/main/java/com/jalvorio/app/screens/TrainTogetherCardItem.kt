/*
 * Wraps the train-together content for one client in a rounded, bordered card inside a lazy list
 * item. Nothing is read or changed here. Every routine, log and state holder is handed on
 * unchanged, and the two state holders are passed under shorter parameter names.
 */
package com.jalvorio.app.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.RoutineExercise

/**
 * Train-together card for one client. Every list and state holder passes straight through to
 * TrainTogetherContent, so edits made inside the card land in the caller's routine, exercise logs
 * and save message.
 */
@Composable
internal fun LazyItemScope.TrainTogetherCardItem(
    trainerPersonalRoutine: List<RoutineExercise>,
    showSpanish: Boolean,
    routine: SnapshotStateList<RoutineExercise>,
    exerciseLogs: SnapshotStateMap<String, MutableList<ExerciseSetInput>>,
    client: Client,
    context: Context,
    currentUserId: String,
    isTrainingTogetherState: MutableState<Boolean>,
    saveMessageState: MutableState<String>
) {
    // The surface colour is drawn at 96 percent opacity and the border uses the primary colour at
    // 24 percent, so the card stands slightly apart from the background.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.24f))
    ) {
        // The value returned by TrainTogetherContent is invoked with the card's column scope as
        // its argument, which places its layout inside the card's column.
        TrainTogetherContent(
            trainerPersonalRoutine = trainerPersonalRoutine,
            showSpanish = showSpanish,
            routine = routine,
            exerciseLogs = exerciseLogs,
            client = client,
            context = context,
            currentUserId = currentUserId,
            trainingTogether = isTrainingTogetherState,
            saveMessage = saveMessageState
        )(this)
    }
}

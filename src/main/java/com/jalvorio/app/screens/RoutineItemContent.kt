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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Client
import com.jalvorio.app.models.ClientRoutine
import com.jalvorio.app.models.RoutineExercise

/**
 * Card shell for one routine list item; all state is passed through unchanged to
 * ClientRoutineSidebarPanel, which owns the content. The MutableState and SnapshotStateList parameters
 * are shared with the caller, so writes made inside the details show up in the caller's state and
 * trigger recomposition there. The surface colour at 0.96 alpha lets a little of the background
 * show through, and the 1 dp border uses the primary colour at 0.24 alpha so the card edge stays
 * visible.
 */
@Composable
internal fun LazyItemScope.RoutineItemContent(
    showSpanish: Boolean,
    client: Client,
    clientRoutineTemplates: SnapshotStateList<ClientRoutine>,
    currentUserId: String,
    activeClientRoutineId: MutableState<String>,
    routine: SnapshotStateList<RoutineExercise>,
    selectedScheduleWeekdays: SnapshotStateList<Int>,
    scheduleDurationMonths: MutableState<String>,
    context: Context,
    scheduledDate: MutableState<String>,
    saveMessage: MutableState<String>,
    routineNameDialogMode: MutableState<String>,
    routineNameInput: MutableState<String>,
    showRoutineNameDialog: MutableState<Boolean>
) =
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.24f))
    ) {
        ClientRoutineSidebarPanel(
            showSpanish = showSpanish,
            client = client,
            clientRoutineTemplates = clientRoutineTemplates,
            currentUserId = currentUserId,
            activeClientRoutineId = activeClientRoutineId,
            routineExercises = routine,
            selectedScheduleWeekdays = selectedScheduleWeekdays,
            scheduleDurationMonths = scheduleDurationMonths,
            context = context,
            scheduledDate = scheduledDate,
            saveMessage = saveMessage,
            routineNameDialogMode = routineNameDialogMode,
            routineNameInput = routineNameInput,
            showRoutineNameDialog = showRoutineNameDialog
        )
    }

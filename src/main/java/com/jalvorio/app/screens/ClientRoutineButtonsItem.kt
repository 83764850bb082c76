/*
 * Renders a row of two equal-width buttons that switch a routine screen between plan view and
 * session recording by writing to state holders owned by the caller. The first button clears the
 * logging and training-together flags. The second sets the logging flag and hides the exercise
 * picker. Both buttons blank the save message. Whichever mode isLoggingWorkout selects gets
 * primary colors, and the other button gets surface colors.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds MutableState references rather than values, so a click writes straight into the caller's
 * state; showSpanish is a plain Boolean fixed when the item is constructed.
 */
class ClientRoutineButtonsItem(
    private val isLoggingWorkout: MutableState<Boolean>,
    private val isTrainingTogether: MutableState<Boolean>,
    private val saveMessage: MutableState<String>,
    private val showSpanish: Boolean,
    private val showExercisePicker: MutableState<Boolean>
) {

    /**
     * Reads isLoggingWorkout.value during composition, so changing it recomposes this row and
     * swaps which button is highlighted.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Clearing isTrainingTogether as well as the logging flag means that returning to the
            // plan view also leaves training-together mode.
            Button(
                onClick = {
                    isLoggingWorkout.value = false
                    isTrainingTogether.value = false
                    saveMessage.value = ""
                },
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (!isLoggingWorkout.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                    contentColor = if (!isLoggingWorkout.value) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                )
            ) {
                // this is the Button content's RowScope, handed to the label's invoke.
                ClientRoutinePlanLabel(showSpanish)(this)
            }

            // Closes the exercise picker on entering logging mode, while isTrainingTogether keeps
            // its current value.
            Button(
                onClick = {
                    isLoggingWorkout.value = true
                    showExercisePicker.value = false
                    saveMessage.value = ""
                },
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isLoggingWorkout.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                    contentColor = if (isLoggingWorkout.value) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                )
            ) {
                ClientRoutineRecordSessionLabel(showSpanish)(this)
            }
        }
    }

}

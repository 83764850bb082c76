/*
 * Full-width button that opens or closes the exercise picker by flipping a shared boolean state.
 * The label reads that same state, so its text switches between add and close wording on each tap.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.AddExerciseButtonItem(
    showSpanish: Boolean,
    showExercisePickerState: MutableState<Boolean>,
    saveMessageState: MutableState<String>
) {
    // Each toggle also clears the shared save message, so earlier save feedback disappears
    // whenever the list is opened or closed.
    Button(
        onClick = {
            showExercisePickerState.value = !showExercisePickerState.value
            saveMessageState.value = ""
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp),
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary
        )
    ) {
        AddExerciseButtonLabel(
            showSpanish = showSpanish,
            showExercisePickerState = showExercisePickerState
        )
    }
}

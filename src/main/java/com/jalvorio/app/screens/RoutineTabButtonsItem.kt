/*
 * Draws two equal-width buttons side by side that switch a caller-owned tab selection between
 * "personal" and "trainer". Each button writes its key into the shared MutableState. Both buttons
 * read that state while drawing, so a change recomposes them. The selected button then takes the
 * primary colours and the other takes the surface colours. Labels come from separate label classes
 * given the language flag.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds no selection of its own; the tab is read and written only through the caller's state.
 */
internal class RoutineTabButtonsItem(
    private val selectedRoutineTab: MutableState<String>,
    private val showSpanish: Boolean,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // Both buttons use weight(1f), so they split the row width evenly after the 10 dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Tab keys are plain strings compared exactly, so any other value leaves both buttons
            // in surface colours.
            Button(
                onClick = remember {
                    {
                        selectedRoutineTab.value = "personal"
                    }
                },
                modifier = Modifier.weight(1f).height(52.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selectedRoutineTab.value == "personal") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                    contentColor = if (selectedRoutineTab.value == "personal") MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                )
            ) {
                with(MyRoutineButtonLabel(showSpanish)) { Content() }
            }
            Button(
                onClick = remember {
                    {
                        selectedRoutineTab.value = "trainer"
                    }
                },
                modifier = Modifier.weight(1f).height(52.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selectedRoutineTab.value == "trainer") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                    contentColor = if (selectedRoutineTab.value == "trainer") MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                )
            ) {
                with(TrainerRoutinesButtonLabel(showSpanish)) { Content() }
            }
        }
    }
}

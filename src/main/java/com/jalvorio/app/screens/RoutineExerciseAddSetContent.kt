/*
 * Fills an add-set button's row with a plus icon, an 8 dp gap and a Spanish or English label.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RoutineExerciseAddSetContent(private val showSpanish: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        // The icon has no content description, so the text after it is what accessibility services
        // announce.
        Icon(Icons.Default.Add, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        // The English label is in title case; the Spanish one is not.
        Text(if (showSpanish) "Añadir serie" else "Add Set")
    }
}

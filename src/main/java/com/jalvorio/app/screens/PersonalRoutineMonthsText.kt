/*
 * Renders a month count as a short bold row label.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class PersonalRoutineMonthsText(
    private val showSpanish: Boolean,
    private val months: Int
) {
    @Composable
    operator fun RowScope.invoke() {
        // The count is printed as given, so 6 shows as "6m" and 0 as "0m".
        Text("${months}m", fontWeight = FontWeight.Bold)
    }
}

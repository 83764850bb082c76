/*
 * Renders one personal routine occurrence as a lazy-list item by passing the occurrence, its
 * optional completed workout and the language flag unchanged to PersonalRoutineDayDetailCard.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvorio.app.models.CompletedWorkout

@Composable
internal fun LazyItemScope.PersonalRoutineOccurrenceItem(
    occurrence: PersonalRoutineOccurrence,
    completedWorkout: CompletedWorkout?,
    showSpanish: Boolean,
) {
    PersonalRoutineDayDetailCard(
        occurrence = occurrence,
        completedWorkout = completedWorkout,
        showSpanish = showSpanish,
    )
}

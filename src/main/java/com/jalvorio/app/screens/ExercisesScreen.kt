/*
 * Lets the user browse the exercise catalogue by category and collect exercises for a routine.
 * Ticked exercises gather in a remembered picked list. The add button copies those not yet in
 * existingRoutine into it, then calls onAddToCloud and after that onAddToMyRoutine. Opening an
 * exercise swaps the whole screen for its details until Back clears the selection, and a
 * remembered list state with a saved index and offset brings the list back to the tapped row.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseKnowledge
import com.jalvorio.app.models.RoutineExercise

/**
 * The exercise library by category. Ticked exercises are collected here and joined to the routine
 * by the add button; tapping a row opens its details, and Back returns to the saved list position.
 */
@Composable
fun ExercisesScreen(
    exercises: List<Exercise>,
    existingRoutine: SnapshotStateList<RoutineExercise>,
    modifier: Modifier = Modifier,
    showSpanish: Boolean,
    currentUserId: String?,
    onAddToMyRoutine: () -> Unit,
    onAddToCloud: () -> Unit
) {
    // Expansion per category name; a category with no entry counts as collapsed, since only a
    // stored true expands it.
    val categoryExpanded = remember { mutableStateMapOf<String, Boolean>() }
    // Remembered before the early return below, so the scroll state survives while the details
    // replace the list.
    val exerciseListState = rememberLazyListState()
    // Saved first visible item and its pixel offset, handed to the row content. Both start at 0,
    // so the first composition scrolls to the top.
    val savedListIndex = remember { mutableIntStateOf(0) }
    val savedListOffset = remember { mutableIntStateOf(0) }
    // A non-null exercise shows its details in place of the whole list; null shows the list.
    val selectedExercise = remember { mutableStateOf<Exercise?>(null) }
    // Picked exercises are snapshot state, so the add button's visibility and count follow every
    // tick.
    val pickedExercises = remember { mutableStateListOf<Exercise>() }
    // groupBy keeps the catalogue's order of first appearance for the categories.
    val categories = remember(exercises) { exercises.groupBy { it.category } }

    // Coming back from the details, the list returns to where the row was tapped.
    LaunchedEffect(selectedExercise.value) {
        // This also runs on the first composition, with the selection null, and scrolls to the
        // saved position; when the selection becomes non-null it runs again but does nothing.
        if (selectedExercise.value == null) exerciseListState.scrollToItem(savedListIndex.value, savedListOffset.value)
    }

    val exercise = selectedExercise.value
    if (exercise != null) {
        // Back only clears the selection; the effect above then restores the scroll once the list
        // is composed again.
        ExerciseDetailsList(exercise, showSpanish, modifier) { selectedExercise.value = null }
        // Nothing below runs while the details show, so the add button is hidden there, though the
        // picked list is kept.
        return
    }

    // The list takes weight 1 so the add button, when shown, stays fixed below it.
    Column(modifier = modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = exerciseListState,
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { ChooseExercisesTitle(showSpanish) }
            categories.forEach { (category, categoryExercises) ->
                item(key = "category_$category") {
                    // The header content gets the shared expansion map; what it writes there
                    // decides whether the rows below are emitted.
                    CategoryCardContent(category, categoryExercises, categoryExpanded, showSpanish)(this)
                }
                // Rows of a collapsed category are not emitted at all, so they take no list items.
                if (categoryExpanded[category] == true) {
                    // Names repeat across categories, so a row's key holds both.
                    items(
                        count = categoryExercises.size,
                        key = ItemKeyLambda({ it: Exercise -> "${it.category}_${it.name}" }, categoryExercises),
                        contentType = ItemContentTypeLambda({ _: Exercise -> "exercise" }, categoryExercises)
                    ) { index ->
                        // The picked list is snapshot state, so rows and the add button follow it
                        // with no further callback.
                        ExerciseItemContent(
                            categoryExercises, pickedExercises, showSpanish, exerciseListState, {},
                            savedListIndex, savedListOffset, selectedExercise
                        )(this, index)
                    }
                }
            }
        }
        // The button appears only once at least one exercise is picked.
        if (pickedExercises.isNotEmpty()) {
            Button(
                onClick = {
                    // An exercise already in the routine (same name and category) is not added again.
                    pickedExercises.forEach { picked ->
                        if (existingRoutine.none { it.exercise.name == picked.name && it.exercise.category == picked.category }) {
                            // A picked exercise is wrapped with RoutineExercise's defaults for
                            // everything but the exercise.
                            existingRoutine.add(RoutineExercise(exercise = picked))
                        }
                    }
                    onAddToCloud()
                    onAddToMyRoutine()
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp).height(54.dp),
                shape = RoundedCornerShape(18.dp)
            ) {
                // The icon has no description because the text next to it already names the
                // action.
                Icon(Icons.Default.Add, contentDescription = null)
                // The count is the number picked, which can exceed the number actually added when
                // some are already in the routine.
                Text(
                    if (showSpanish) "Añadir a mi rutina (${pickedExercises.size})" else "Add to My Routine (${pickedExercises.size})",
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/** One exercise's details under a Back button; the library and the trainer's picker show them. */
@Composable
internal fun ExerciseDetailsList(exercise: Exercise, showSpanish: Boolean, modifier: Modifier, onBack: () -> Unit) {
    // Details are one lazy list, so long texts scroll; the 140 dp of bottom padding leaves room
    // under the last section.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // The first item holds Back and the header texts; the sections follow as separate items.
        item {
            TextButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                Text(if (showSpanish) "Volver" else "Back")
            }
            Text(exercise.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Text(exercise.category, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall)
            // The description text is chosen by language through ExerciseKnowledge.
            Text(ExerciseKnowledge.localizedDescription(exercise, showSpanish), style = MaterialTheme.typography.bodyMedium)
        }
        // Each section is created with the language flag and the exercise and then drawn in its
        // item's scope.
        item { ExerciseDetailsCard(showSpanish, exercise)(this) }
        item { ExerciseDetailsMuscles(showSpanish, exercise)(this) }
        item { ExerciseDetailsMistakes(showSpanish, exercise)(this) }
        item { ExerciseDetailsVideo(showSpanish, exercise)(this) }
    }
}

/**
 * A category header with its exercise count; a tap expands or collapses the category. The arrow
 * points up while expanded.
 */
@Composable
internal fun ExerciseCategoryCard(
    category: String,
    categoryExercisesSize: Int,
    categoryExpanded: Boolean,
    showSpanish: Boolean,
    onToggleExpand: () -> Unit
) {
    // The whole header is the toggle, and onToggleExpand decides what the tap changes.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggleExpand),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.24f))
    ) {
        Row(modifier = Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(category, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // The count comes from the caller, not from the list itself.
                Text(
                    if (showSpanish) "$categoryExercisesSize ejercicios" else "$categoryExercisesSize exercises",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The arrow is decorative, so it has no description.
            Icon(
                if (categoryExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/**
 * One exercise: the check box puts it in or takes it out of the picked list, a tap elsewhere opens
 * its details.
 */
@Composable
internal fun ExerciseRow(
    exercise: Exercise,
    routine: MutableList<Exercise>,
    showSpanish: Boolean,
    onClick: () -> Unit,
    onRoutineChanged: () -> Unit
) {
    // Picked status uses the list's contains, so it follows Exercise's equality, not object
    // identity.
    val isPicked = exercise in routine
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isPicked) MaterialTheme.colorScheme.primary.copy(alpha = 0.16f)
            else MaterialTheme.colorScheme.surface.copy(alpha = 0.96f)
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The check box adds when it becomes ticked and removes when it becomes clear, then
            // calls onRoutineChanged; removal takes out the first equal entry.
            Checkbox(checked = isPicked, onCheckedChange = { checked ->
                if (checked) routine.add(exercise) else routine.remove(exercise)
                onRoutineChanged()
            })
            // The name takes the free width, pushing the icon to the right end.
            Text(exercise.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            ExerciseRowIcon(showSpanish)()
        }
    }
}

/** A titled block of the exercise details, in the same card as the how-to steps. */
@Composable
internal fun ExerciseDetailSection(title: String, body: String) {
    // Same shape and surface tint as the other detail cards, so the sections look alike.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))
    ) {
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            // The body is dimmed to 78 percent so the title stands out above it.
            Text(body, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

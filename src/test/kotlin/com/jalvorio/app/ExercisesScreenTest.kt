/*
 * Tests the exercise picker: categories expand to list their exercises, an exercise opens a
 * details view with Back, and ticked exercises are added to a routine list the test owns. The
 * screen's two callbacks write into selectedTab and savedToCloud. This lets tests check that
 * adding switched to tab 3 and passed the routine's names on for the cloud save. The exercise data
 * comes from ExerciseData with an empty photo map, and one test reads those generated details
 * directly without composing anything.
 */
package com.jalvorio.app

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.ExerciseData
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.screens.ExercisesScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExercisesScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Starts at 1, so a value of 3 shows that onAddToMyRoutine ran.
     */
    private val selectedTab = mutableStateOf(1)
    /**
     * Filled from the routine at the moment onAddToCloud runs, so it shows what the routine held
     * then.
     */
    private var savedToCloud = emptyList<String>()

    /** ExercisesScreen as FitnessAppContent composes it on tab 1. */
    private fun showScreen(routine: SnapshotStateList<RoutineExercise>, currentUserId: String?) {
        rule.show {
            ExercisesScreen(
                exercises = ExerciseData.withFirebasePhotos(emptyMap()),
                existingRoutine = routine,
                showSpanish = false,
                currentUserId = currentUserId,
                onAddToMyRoutine = { selectedTab.value = 3 },
                onAddToCloud = { savedToCloud = routine.map { it.exercise.name } }
            )
        }
    }

    /**
     * Finds the checkbox that shares a parent with the exercise's name; if that name were visible
     * in two expanded categories, onNode would match twice.
     */
    private fun checkBox(name: String) = rule.onNode(isToggleable() and hasParent(hasText(name)))

    private fun scrollTo(text: String) {
        // hasScrollToIndexAction finds the lazy list, which must be scrolled because its
        // off-screen rows are not composed.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
    }

    @Test
    fun categoriesShowTheirCountsAndExpandAndCollapse() {
        showScreen(mutableStateListOf(), null)
        rule.onNodeWithText("Choose exercises").assertIsDisplayed()
        rule.onNodeWithText("Legs").assertIsDisplayed()
        // Legs reports 35 exercises while collapsed, and its rows stay out of the tree until the
        // header is clicked.
        rule.onNodeWithText("35 exercises").assertIsDisplayed()
        rule.onNodeWithText("Bodyweight Squat").assertDoesNotExist()

        rule.onNodeWithText("Legs").performClick()
        rule.onNodeWithText("Bodyweight Squat").assertIsDisplayed()
        rule.onNodeWithText("Legs").performClick()
        rule.onNodeWithText("Bodyweight Squat").assertDoesNotExist()
    }

    @Test
    fun anExerciseOpensItsDetailsAndBackReturnsToTheSamePlace() {
        showScreen(mutableStateListOf(), null)
        rule.onNodeWithText("Legs").performClick()
        scrollTo("Box Squat")
        rule.onNodeWithText("Box Squat").performClick()

        rule.onNodeWithText("How to Perform").assertIsDisplayed()
        // Instructions are numbered, so at least one line starts with 1 and a dot.
        rule.onNodeWithText("1. ", substring = true).assertExists()
        scrollTo("Primary muscles")
        scrollTo("Common mistakes")
        scrollTo("Video")
        rule.onNodeWithText("Quadriceps • Glutes • Hamstrings").assertExists()

        // Back returns to the list at the position where Box Squat was, so the header at the top
        // is no longer composed.
        scrollTo("Back")
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Box Squat").assertIsDisplayed()
        rule.onNodeWithText("Choose exercises").assertDoesNotExist()
    }

    @Test
    fun aNarrowerNameKeywordDecidesTheGeneratedDetails() {
        // associateBy keeps the last exercise for each name, giving the details withFirebasePhotos
        // generated for it.
        val details = ExerciseData.withFirebasePhotos(emptyMap()).associateBy { it.name }
        assertEquals(listOf("Calves", "Soleus"), details.getValue("Standing Calf Raises").primaryMuscles)
        // Each name holds words that more than one detail rule could match, and the expected
        // values show which rule wins.
        assertEquals(
            listOf("Keep the foot planted through the ball of the foot.", "Position the pelvis and lower back comfortably.", "Set a neutral spine and brace the abdomen.", "Begin with an easy warm-up pace."),
            listOf("Standing Calf Raises", "Leg Raises", "Pallof Press", "Rowing Machine").map { details.getValue(it).instructions.first() }
        )
    }

    @Test
    fun pickedExercisesAreMarkedAddedToTheRoutineAndHandedToTheCloudSave() {
        val routine = mutableStateListOf<RoutineExercise>()
        showScreen(routine, null)
        rule.onNodeWithText("Chest").performClick()
        scrollTo("Bench Press")
        // The box starts unticked, and ticking it puts the pick count into the add button's label.
        checkBox("Bench Press").assertIsOff().performClick()
        checkBox("Bench Press").assertIsOn()

        rule.onNodeWithText("Add to My Routine (1)").performClick()
        rule.waitForIdle()
        // Adding appends to the routine passed in, switches to tab 3 and hands the same names to
        // the cloud save.
        assertEquals(listOf("Bench Press"), routine.map { it.exercise.name })
        assertEquals(3, selectedTab.value)
        assertEquals(listOf("Bench Press"), savedToCloud)
    }

    @Test
    fun addingSkipsWhatTheRoutineHoldsAndUntickingDropsThePick() {
        val routine = mutableStateListOf(RoutineExercise(exercise = Exercise("Romanian Deadlift", "Legs")))
        showScreen(routine, null)
        rule.onNodeWithText("Legs").performClick()
        scrollTo("Dumbbell Lunges")
        checkBox("Dumbbell Lunges").performClick()
        // Ticking and then unticking leaves nothing picked, so the add button disappears.
        checkBox("Dumbbell Lunges").performClick()
        rule.onNodeWithText("Add to My Routine", substring = true).assertDoesNotExist()

        // The same name under another category is another exercise.
        scrollTo("Romanian Deadlift")
        // This pick under Legs is already in the routine.
        checkBox("Romanian Deadlift").performClick()
        // Legs is collapsed before Back opens, so only one Romanian Deadlift checkbox exists when
        // the next one is found.
        scrollTo("Legs")
        rule.onNodeWithText("Legs").performClick()
        scrollTo("Back")
        rule.onNodeWithText("Back").performClick()
        scrollTo("Romanian Deadlift")
        checkBox("Romanian Deadlift").performClick()
        // The label counts both picks, but only the Back one is appended, because the routine
        // already holds the Legs one.
        rule.onNodeWithText("Add to My Routine (2)").performClick()

        assertEquals(
            listOf("Romanian Deadlift/Legs", "Romanian Deadlift/Back"),
            routine.map { "${it.exercise.name}/${it.exercise.category}" }
        )
        assertEquals(3, selectedTab.value)
    }
}

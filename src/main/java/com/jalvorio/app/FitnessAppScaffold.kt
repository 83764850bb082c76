/*
 * Builds the app's main screen frame: a Material3 Scaffold whose top bar, bottom bar and body are
 * each made by building a helper class from part of this class's fields and invoking it at once.
 * The helpers get the same MutableState objects, not copies of their values. So a write by one,
 * such as the bottom bar setting selectedTab or the top bar setting trainerMode, is read by the
 * body and the other bar on their next recomposition. The body gets the Scaffold's innerPadding so
 * its content is laid out between the two bars. The helpers are rebuilt on every recomposition and
 * keep no state of their own.
 */
package com.jalvorio.app

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.DailyStepCount
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.StepCounterManager
import com.jalvorio.app.models.UserProfile

/**
 * Nearly every field is a state holder whose value is read during composition. isTrainerAccount,
 * currentUserId, exerciseList and context are plain values fixed when the instance is built.
 * Changing one of those means building a new scaffold.
 */
internal class FitnessAppScaffold(
    val isTrainerAccount: Boolean,
    val settingsPrefs: SharedPreferences,
    val trainerMode: MutableState<Boolean>,
    val showSpanish: MutableState<Boolean>,
    val selectedTab: MutableState<Int>,
    val showProfileDetails: MutableState<Boolean>,
    val currentUserId: String?,
    val stepCounterManager: StepCounterManager,
    val routine: SnapshotStateList<RoutineExercise>,
    val workoutHistory: SnapshotStateList<CompletedWorkout>,
    val activityPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val exerciseList: List<Exercise>,
    val context: Context,
    val userProfile: MutableState<UserProfile?>,
    val profileHeight: MutableState<String>,
    val profileCurrentWeight: MutableState<String>,
    val profileGoalWeight: MutableState<String>,
    val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val stepNotificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    val weightUnit: MutableState<String>,
    val todaySteps: MutableIntState,
    val stepHistory: MutableState<List<DailyStepCount>>,
    val dailyStepGoal: MutableIntState,
    val activityPermissionGranted: MutableState<Boolean>,
    val selectedThemeColor: MutableState<AppThemeColor>,
    val darkMode: MutableState<Boolean>,
    val notificationsEnabled: MutableState<Boolean>,
    val backgroundStepTrackingEnabled: MutableState<Boolean>,
    val isLoggedIn: MutableState<Boolean>,
    val accountType: MutableState<String?>,
    val isLoadingUserRole: MutableState<Boolean>
) {
    // The top bar slot stays empty unless isTrainerAccount is true, because
    // TrainerModeTopBarContent emits nothing otherwise. The body is built with the full set of
    // shared state and then called with the padding the Scaffold computes.
    @Composable
    operator fun invoke(
        boxScope: BoxScope
    ) {
        // Transparent scaffold so the app background drawn behind it stays visible
        Scaffold(topBar = {
        TrainerModeTopBarContent(isTrainerAccount = isTrainerAccount, settingsPrefs = settingsPrefs, trainerMode = trainerMode, showSpanish = showSpanish, selectedTab = selectedTab)()
        }, bottomBar = {
        NeonBottomBarContent(selectedTab = selectedTab, showSpanish = showSpanish, trainerMode = trainerMode, showProfileDetails = showProfileDetails)()
        }, containerColor = Color.Transparent, contentColor = MaterialTheme.colorScheme.onBackground) { innerPadding ->
            FitnessAppContent(currentUserId = currentUserId, stepCounterManager = stepCounterManager, routine = routine, workoutHistory = workoutHistory, activityPermissionLauncher = activityPermissionLauncher, exerciseList = exerciseList, context = context, userProfile = userProfile, profileHeight = profileHeight, profileCurrentWeight = profileCurrentWeight, profileGoalWeight = profileGoalWeight, settingsPrefs = settingsPrefs, notificationPermissionLauncher = notificationPermissionLauncher, stepNotificationPermissionLauncher = stepNotificationPermissionLauncher, selectedTab = selectedTab, trainerMode = trainerMode, showSpanish = showSpanish, weightUnit = weightUnit, todaySteps = todaySteps, stepHistory = stepHistory, dailyStepGoal = dailyStepGoal, activityPermissionGranted = activityPermissionGranted, showProfileDetails = showProfileDetails, selectedThemeColor = selectedThemeColor, darkMode = darkMode, notificationsEnabled = notificationsEnabled, backgroundStepTrackingEnabled = backgroundStepTrackingEnabled, isLoggedIn = isLoggedIn, accountType = accountType, isLoadingUserRole = isLoadingUserRole)(innerPadding)
    }
    }
}

/*
 * Renders the app's main content area as one of six screens, picked by the shared selected-tab
 * state, and wires each screen's callbacks back into shared state and storage. The constructor
 * receives Compose state holders, preferences and permission launchers from its caller, so every
 * write here is seen by any other code holding the same objects. The trainer-mode flag swaps the
 * screens on tabs 0, 2, 3 and 4, while tab 5 switches between profile details and settings.
 * Callbacks follow one pattern: update in-memory state first, then persist to local storage,
 * preferences or the cloud, mostly only when a user id is present.
 */
package com.jalvorio.app

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvorio.app.models.AccountDeletionManager
import com.jalvorio.app.models.CloudBackupManager
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.DailyStepCount
import com.jalvorio.app.models.Exercise
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineStorage
import com.jalvorio.app.models.StepCounterManager
import com.jalvorio.app.models.UserProfile
import com.jalvorio.app.models.UserProfileStorage
import com.jalvorio.app.models.WorkoutHistoryStorage
import com.jalvorio.app.screens.ClientsScreen
import com.jalvorio.app.screens.ExercisesScreen
import com.jalvorio.app.screens.HomeScreen
import com.jalvorio.app.screens.MyRoutineScreen
import com.jalvorio.app.screens.ProfileDetailsScreen
import com.jalvorio.app.screens.ProgressScreen
import com.jalvorio.app.screens.SettingsScreen
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds no state of its own. Every parameter is a shared holder or service, and each write to a
 * MutableState or SnapshotStateList triggers recomposition for every reader. currentUserId is
 * fixed for the lifetime of an instance, so a null id turns off every per-user save in the
 * callbacks below.
 */
internal class FitnessAppContent(
    private val currentUserId: String?,
    private val stepCounterManager: StepCounterManager,
    private val routine: SnapshotStateList<RoutineExercise>,
    private val workoutHistory: SnapshotStateList<CompletedWorkout>,
    private val activityPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val exerciseList: List<Exercise>,
    private val context: Context,
    private val userProfile: MutableState<UserProfile?>,
    private val profileHeight: MutableState<String>,
    private val profileCurrentWeight: MutableState<String>,
    private val profileGoalWeight: MutableState<String>,
    private val settingsPrefs: SharedPreferences,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val stepNotificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val selectedTab: MutableState<Int>,
    private val trainerMode: MutableState<Boolean>,
    private val showSpanish: MutableState<Boolean>,
    private val weightUnit: MutableState<String>,
    private val todaySteps: MutableIntState,
    private val stepHistory: MutableState<List<DailyStepCount>>,
    private val dailyStepGoal: MutableIntState,
    private val activityPermissionGranted: MutableState<Boolean>,
    private val showProfileDetails: MutableState<Boolean>,
    private val selectedThemeColor: MutableState<AppThemeColor>,
    private val darkMode: MutableState<Boolean>,
    private val notificationsEnabled: MutableState<Boolean>,
    private val backgroundStepTrackingEnabled: MutableState<Boolean>,
    private val isLoggedIn: MutableState<Boolean>,
    private val accountType: MutableState<String?>,
    private val isLoadingUserRole: MutableState<Boolean>
) {
    // Calling the instance like a function makes it usable as a composable body. The paddingValues
    // are applied to each screen's modifier so content stays clear of the surrounding scaffold.
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Only tab values 0 through 5 are handled. The when has no else branch, so any other value
        // renders nothing.
        when (selectedTab.value) {
            0 -> {
                if (trainerMode.value) {
                    // The trainer home's clients, session and progress buttons open tabs 2, 3
                    // and 4, which render those screens in trainer mode. The client HomeScreen's
                    // onOpenSettings opens tab 5, where settings render.
                    TrainerHomeScreen(
                        showSpanish = showSpanish.value,
                        currentUserId = currentUserId,
                        modifier = Modifier.padding(paddingValues),
                        onOpenClients = { selectedTab.value = 2 },
                        onOpenSession = { selectedTab.value = 3 },
                        onOpenProgress = { selectedTab.value = 4 }
                    )
                } else
                    HomeScreen(
                        routine = routine,
                        workoutHistory = workoutHistory,
                        userName = userProfile.value?.name ?: "User",
                        currentUserId = currentUserId,
                        email = FirebaseAuthManager.currentUser()?.email ?: "",
                    height = profileHeight.value,
                    fitnessGoal = userProfile.value?.fitnessGoal ?: "",
                    currentWeight = profileCurrentWeight.value,
                    goalWeight = profileGoalWeight.value,
                        weightUnit = weightUnit.value,
                        showSpanish = showSpanish.value,
                    todaySteps = todaySteps.intValue,
                        stepHistory = stepHistory.value,
                        dailySteps = dailyStepGoal.intValue,
                        stepsAvailable = stepCounterManager.isAvailable,
                        stepPermissionGranted = activityPermissionGranted.value,
                    onRequestStepPermission = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The call is skipped below Android Q, so on older devices the request
                            // callback does nothing at all.
                            activityPermissionLauncher.launch(android.Manifest.permission.ACTIVITY_RECOGNITION)
                        }
                    },
                    onStartWorkout = { selectedTab.value = 3 },
                    onOpenSettings = { selectedTab.value = 5 },
                        modifier = Modifier.padding(paddingValues)
                    )

            }
            // Tab 1 shows the same exercise list in both trainer and client mode.
            1 -> {
                    // onAddToMyRoutine only navigates to tab 3 and saves nothing. onAddToCloud
                    // persists whatever the shared routine list holds when it is called.
                    ExercisesScreen(
                        exercises = exerciseList,
                        existingRoutine = routine,
                        modifier = Modifier.padding(paddingValues),
                        showSpanish = showSpanish.value,
                        currentUserId = currentUserId,
                        onAddToMyRoutine = { selectedTab.value = 3 },
                        onAddToCloud = {
                            if (currentUserId != null) {
                                // Saves locally first and then to the cloud backup. When there is
                                // no user id, the routine is changed in memory only.
                                RoutineStorage.saveRoutine(context, currentUserId, routine)
                                CloudBackupManager.saveRoutine(currentUserId, routine)
                            }
                        }
                    )

            }
            // In client mode tab 2 renders a HomeScreen with exactly the same arguments as tab 0.
            // Only in trainer mode does it show the client list.
            2 -> {
                if (trainerMode.value) {
                    // The trainer's own profile name, or an empty string when there is no profile,
                    // is handed to the client screen as a prefill.
                    ClientsScreen(
                        modifier = Modifier.padding(paddingValues),
                        showSpanish = showSpanish.value,
                        availableExercises = exerciseList,
                        trainerId = currentUserId,
                        prefillName = userProfile.value?.name ?: ""
                    )
                } else
                    HomeScreen(
                        routine = routine,
                        workoutHistory = workoutHistory,
                        userName = userProfile.value?.name ?: "User",
                        currentUserId = currentUserId,
                        email = FirebaseAuthManager.currentUser()?.email ?: "",
                    height = profileHeight.value,
                    fitnessGoal = userProfile.value?.fitnessGoal ?: "",
                    currentWeight = profileCurrentWeight.value,
                    goalWeight = profileGoalWeight.value,
                        weightUnit = weightUnit.value,
                        showSpanish = showSpanish.value,
                    todaySteps = todaySteps.intValue,
                        stepHistory = stepHistory.value,
                        dailySteps = dailyStepGoal.intValue,
                        stepsAvailable = stepCounterManager.isAvailable,
                        stepPermissionGranted = activityPermissionGranted.value,
                    onRequestStepPermission = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Like tab 0, the permission request is skipped below Android Q.
                            activityPermissionLauncher.launch(android.Manifest.permission.ACTIVITY_RECOGNITION)
                        }
                    },
                    onStartWorkout = { selectedTab.value = 3 },
                    onOpenSettings = { selectedTab.value = 5 },
                        modifier = Modifier.padding(paddingValues)
                    )

            }

        // Tab 3 is the target of the home screens' start-workout action and of the exercise
        // screen's add-to-routine action.
        3 -> {
            if (trainerMode.value) {
                // The trainer session screen gets the same shared routine list that the client
                // routine screen edits.
                TrainerSessionScreen(
                    modifier = Modifier.padding(paddingValues),
                    showSpanish = showSpanish.value,
                    exercises = exerciseList,
                    currentUserId = currentUserId,
                    existingRoutine = routine
                )
            } else {
                    // Routine edits go through the shared list, and this screen reports changes
                    // back through onRoutineChanged so they can be persisted.
                    MyRoutineScreen(
                        routine = routine,
                        modifier = Modifier.padding(paddingValues),
                        currentUserId = currentUserId,
                        showSpanish = showSpanish.value,
                        weightUnit = weightUnit.value,
                        onRoutineChanged = {
                            if (currentUserId != null) {
                                // Each routine change rewrites the whole list to local storage and
                                // then to the cloud. Both saves are skipped without a user id.
                                RoutineStorage.saveRoutine(context, currentUserId, routine)
                                CloudBackupManager.saveRoutine(currentUserId, routine)
                            }
                        },
                        onWorkoutFinished = { routineName ->
                            if (currentUserId != null) {
                                // Each exercise and its sets are copied, so later edits to the live
                                // routine do not change the recorded workout. Inserting at index 0
                                // keeps history newest first before both saves.
                                val workout = CompletedWorkout(title = routineName, exercises = routine.map { it.copy(sets = it.sets.map { set -> set.copy() }) })
                                workoutHistory.add(0, workout)
                                // The full history list, including the new entry at its head, is
                                // written locally and then to the cloud. When there is no user id,
                                // the finished workout is dropped entirely rather than kept in
                                // memory.
                                WorkoutHistoryStorage.saveHistory(context, currentUserId, workoutHistory)
                                CloudBackupManager.saveHistory(currentUserId, workoutHistory)
                            }
                        },
                        onGoExercises = { selectedTab.value = 1 }
                    )
                }
            }

        // Tab 4 chooses between the trainer and client progress views. Neither one receives
        // in-memory history; each is given only the user id.
        4 -> {
            if (trainerMode.value)
                TrainerProgressScreen(
                    modifier = Modifier.padding(paddingValues),
                    showSpanish = showSpanish.value,
                    currentUserId = currentUserId
                )
            else
                ProgressScreen(
                    modifier = Modifier.padding(paddingValues),
                    currentUserId = currentUserId,
                    weightUnit = weightUnit.value,
                    showSpanish = showSpanish.value
                )
        }

        // Tab 5 hosts two views that share the same tab. The showProfileDetails flag decides which
        // one renders, and it is cleared by both the back and save actions.
        5 -> {
            if (showProfileDetails.value)
                // The initial values are read from shared state at composition time. A later save
                // writes them back to the same holders.
                ProfileDetailsScreen(
                    modifier = Modifier.padding(paddingValues),
                    showSpanish = showSpanish.value,
                    initialName = userProfile.value?.name ?: "",
                    initialHeight = profileHeight.value,
                    initialCurrentWeight = profileCurrentWeight.value,
                    initialGoalWeight = profileGoalWeight.value,
                    onBack = { showProfileDetails.value = false },
                    onSaveProfile = { newName, newHeight, newCurrentWeight, newGoalWeight ->
                        val updatedProfile =
                            userProfile.value?.copy(name = newName.ifBlank { "User" })
                                ?: UserProfile(name = newName.ifBlank { "User" })
                        userProfile.value = updatedProfile
                        profileHeight.value = newHeight
                        profileCurrentWeight.value = newCurrentWeight
                        profileGoalWeight.value = newGoalWeight
                        if (currentUserId != null) {
                            // Only the profile object is saved per user. Height and weights go to
                            // the shared preferences just below under unscoped keys, and that
                            // preference write happens even when there is no user id. A blank name
                            // such as "  " is stored as "User". An existing profile is copied, so
                            // fields other than the name are kept.
                            UserProfileStorage.saveProfile(context, currentUserId, updatedProfile)
                        }
                        settingsPrefs.edit()
                            .putString("profile_height", newHeight)
                            .putString("profile_current_weight", newCurrentWeight)
                            .putString("profile_goal_weight", newGoalWeight)
                            .apply()
                        showProfileDetails.value = false
                    }
                )
            else
                SettingsScreen(
                    modifier = Modifier.padding(paddingValues),
                    showSpanish = showSpanish.value,
                    onShowSpanishChanged = {
                        showSpanish.value = it
                        settingsPrefs.edit().putBoolean("show_spanish", it).apply()
                    },
                    weightUnit = weightUnit.value,
                    onWeightUnitChanged = {
                        weightUnit.value = it
                        settingsPrefs.edit().putString("weight_unit", it).apply()
                    },
                    userName = userProfile.value?.name ?: "User",
                    userProfile = userProfile.value ?: UserProfile(),
                    stepGoal = dailyStepGoal.intValue,
                    onPlanChanged = { goal, experience, trainingDays, newStepGoal ->
                        val current = userProfile.value ?: UserProfile()
                        val updated = current.copy(
                            fitnessGoal = goal,
                            experienceLevel = experience,
                            workoutsPerWeek = trainingDays
                        )
                        userProfile.value = updated
                        dailyStepGoal.intValue = newStepGoal

                        if (currentUserId != null) {
                            // The plan update replaces only goal, experience and workouts per
                            // week, and the copy keeps every other profile field. The step goal is
                            // updated in memory whether or not a user id exists.
                            UserProfileStorage.saveProfile(context, currentUserId, updated)
                        }

                        if (currentUserId != null) {
                        // The key is scoped per user, so for user id "abc" the goal is stored
                        // under "daily_step_goal_abc". Without an id the new goal lasts only until
                        // the state is reset.
                        settingsPrefs.edit()
                            .putInt("daily_step_goal_$currentUserId", newStepGoal)
                            .apply()
                        }
                    },
                    userEmail = FirebaseAuthManager.currentUser()?.email ?: "",
                    isEmailVerified = FirebaseAuthManager.currentUser()?.isEmailVerified ?: false,
                    onPasswordReset = { callback ->
                        val email = FirebaseAuthManager.currentUser()?.email ?: ""
                        FirebaseAuthManager.sendPasswordReset(
                            email = email,
                            onSuccess = { callback(true) },
                            onFailure = { callback(false) }
                        )
                    },
                    onProfileDetailsClick = { showProfileDetails.value = true },
                    selectedThemeColor = selectedThemeColor.value,
                    onThemeColorChanged = { selectedTheme ->
                        selectedThemeColor.value = selectedTheme
                        if (currentUserId != null) {
                            // The theme is stored by enum name under a per-user key. Language,
                            // weight unit and notification settings use global keys instead.
                            settingsPrefs.edit()
                                .putString("theme_color_$currentUserId", selectedTheme.name)
                                .apply()
                        }
                    },
                    isDarkMode = darkMode.value,
                    onDarkModeChanged = { enabled ->
                        darkMode.value = enabled
                        if (currentUserId != null) {
                            // Like the theme, dark mode is written under a per-user key and is
                            // saved only when a user id exists.
                            settingsPrefs.edit().putBoolean("dark_mode_$currentUserId", enabled).apply()
                        }
                    },
                    notificationsEnabled = notificationsEnabled.value,
                    onNotificationsEnabledChanged = { enabled ->
                        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            // The permission is requested only when enabling on Android 13 or
                            // later without it already granted. In this branch neither
                            // notificationsEnabled nor the preference is changed, so the switch
                            // keeps its old value here.
                            notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                        } else {
                            // This branch runs for every disable, and for every enable where no
                            // runtime permission is needed or it is already granted.
                            notificationsEnabled.value = enabled
                            settingsPrefs.edit().putBoolean("notifications_enabled", enabled).apply()
                            // Auto-init follows the switch, so FCM does not create a fresh token
                            // on its own while notifications are off.
                            FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
                            if (!enabled) {
                                // Disabling removes both the device's FCM token and the copy
                                // stored in Firestore for this user. Enabling does neither.
                                FirebaseMessaging.getInstance().deleteToken()
                                if (currentUserId != null) {
                                    FirestoreManager.deleteFcmToken(currentUserId)
                                }
                            }
                        }
                    },
                    backgroundStepTracking = backgroundStepTrackingEnabled.value,
                    onBackgroundStepTrackingChanged = { enabled ->
                        backgroundStepTrackingEnabled.value = enabled
                        if (enabled) {
                            // backgroundStepTrackingEnabled has already been set to the requested
                            // value before any permission check. So when a permission request is
                            // launched, the flag reads true even though tracking has not started.
                            if (activityPermissionGranted.value) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                    ContextCompat.checkSelfPermission(
                                        context,
                                        android.Manifest.permission.POST_NOTIFICATIONS
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    // Tracking is started only when activity recognition is
                                    // granted and, on Android 13 or later, the notification
                                    // permission is granted too. Otherwise this separate launcher
                                    // asks for notification permission.
                                    stepNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    stepCounterManager.startBackgroundTracking()
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Below Android Q nothing is launched here, so the flag
                                    // becomes true without tracking being started in this
                                    // callback.
                                    activityPermissionLauncher.launch(android.Manifest.permission.ACTIVITY_RECOGNITION)
                                }
                            }
                        } else {
                            // Disabling stops tracking immediately, with no permission checks.
                            stepCounterManager.stopBackgroundTracking()
                        }
                    },
                    onDeleteAccount = {
                        AccountDeletionManager.deleteAccount(
                            onSuccess = {
                                if (currentUserId != null) {
                                    // Local data is cleared only after the account deletion
                                    // reports success. Each store is cleared by user id, so this
                                    // step is skipped without one.
                                    RoutineStorage.clearRoutine(context, currentUserId)
                                    WorkoutHistoryStorage.clearHistory(context, currentUserId)
                                    // Unlike logout, this path leaves settingsPrefs and the theme,
                                    // language and unit states untouched, and it does not change
                                    // selectedTab. The error callback only shows the message in a
                                    // long Toast and changes no state.
                                    UserProfileStorage.clearProfile(context, currentUserId)
                                }

                                FirebaseAuthManager.logout()

                                routine.clear()
                                workoutHistory.clear()
                                userProfile.value = null
                                isLoggedIn.value = false
                            },
                            onError = { message -> Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
                        )
                    },
                    onLogout = {
                        // Ensures the auth logout runs only once, whichever path triggers it first.
                        val authLogoutDone = AtomicBoolean(false)

                        fun logoutAuthOnce() {
                            // compareAndSet switches the flag from false to true once. Every later
                            // caller, whether the Firestore callback or the delayed fallback, sees
                            // true and skips the body.
                            if (authLogoutDone.compareAndSet(false, true)) {
                                // Auth sign-out is the first action in the guarded block. It runs
                                // after the Firestore token deletion reports back or after the
                                // fallback delay, whichever comes first.
                                FirebaseAuthManager.logout()

                                // Deleting the device token and turning off auto-init stops this
                                // device from receiving pushes until the user opts in again.
                                FirebaseMessaging.getInstance().deleteToken()
                                FirebaseMessaging.getInstance().isAutoInitEnabled = false
                            }
                        }

                        // Delete FCM token from Firestore, but do not wait forever.
                        if (currentUserId != null) {
                            // The Firestore deletion is started while the user is still signed in.
                            // Success and error both lead to the same one-time logout.
                            FirestoreManager.deleteFcmToken(
                                uid = currentUserId,
                                onSuccess = { logoutAuthOnce() },
                                onError = { logoutAuthOnce() }
                            )

                            // Local per-user data is cleared right away, without waiting for the
                            // Firestore call to finish.
                            RoutineStorage.clearRoutine(context, currentUserId)
                            WorkoutHistoryStorage.clearHistory(context, currentUserId)
                            UserProfileStorage.clearProfile(context, currentUserId)
                        } else {
                            // Without a user id there is no stored token to delete, so logout runs
                            // immediately and the delayed fallback later does nothing.
                            logoutAuthOnce()
                        }

                        // Safety fallback: log out even if Firestore does not respond.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The 1500 ms delay is posted on the main looper, which places the
                            // last possible auth logout on the UI thread. The flag makes it a
                            // no-op if a callback already ran.
                            logoutAuthOnce()
                        }, 1500)

                        settingsPrefs.edit().clear().apply()

                        showSpanish.value = false
                        weightUnit.value = "lb"
                        selectedThemeColor.value = AppThemeColor.Blue
                        darkMode.value = true
                        notificationsEnabled.value = false
                        accountType.value = "user"
                        trainerMode.value = false

                        profileHeight.value = ""
                        profileCurrentWeight.value = ""
                        profileGoalWeight.value = ""
                        userProfile.value = null

                        routine.clear()
                        workoutHistory.clear()
                        selectedTab.value = 0
                        showProfileDetails.value = false

                        isLoadingUserRole.value = true
                        isLoggedIn.value = false
                    }
                )
        }

    }
}
}

package com.jalvorio.app

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvorio.app.models.CloudBackupManager
import com.jalvorio.app.models.CompletedWorkout
import com.jalvorio.app.models.ExerciseData
import com.jalvorio.app.models.FirebaseAuthManager
import com.jalvorio.app.models.FirestoreManager
import com.jalvorio.app.models.RoutineExercise
import com.jalvorio.app.models.RoutineStorage
import com.jalvorio.app.models.StepCounterManager
import com.jalvorio.app.models.UserProfile
import com.jalvorio.app.models.UserProfileStorage
import com.jalvorio.app.models.WorkoutHistoryStorage
import com.jalvorio.app.screens.AuthScreenContent
import com.jalvorio.app.ui.theme.JalvoRioTheme
import com.jalvorio.app.ui.theme.SCAppBackground

/**
 * The app's root: holds and loads the app-level state, and shows the sign-in screen while nobody is
 * signed in. Settings live in the "jalvorio_settings" preferences; the keys that end in a user id
 * are kept per account. Start-up values match what sign-out resets them to.
 */
@Composable
fun JalvoRioApp() {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val settingsPrefs = remember { context.getSharedPreferences("jalvorio_settings", Context.MODE_PRIVATE) }
    // The starting value comes from whether a user is already signed in at first composition. A
    // session kept from an earlier launch therefore skips the sign-in screen.
    val isLoggedIn = remember { mutableStateOf(FirebaseAuthManager.currentUser() != null) }
    // Read again whenever the signed-in state changes; the demo account has no id.
    val currentUserId = remember(isLoggedIn.value) { FirebaseAuthManager.currentUser()?.uid }
    val stepCounterManager = remember { StepCounterManager(context) }

    val accountType = remember { mutableStateOf<String?>("user") }
    val isLoadingUserRole = remember { mutableStateOf(true) }
    val trainerMode = remember { mutableStateOf(false) }
    val showSpanish = remember { mutableStateOf(settingsPrefs.getBoolean("show_spanish", false)) }
    val selectedTab = remember { mutableStateOf(0) }
    val showProfileDetails = remember { mutableStateOf(false) }
    val routine = remember { mutableStateListOf<RoutineExercise>() }
    val workoutHistory = remember { mutableStateListOf<CompletedWorkout>() }
    // The list is built first with no photo URLs, so exercises are usable before
    // loadExercisePhotoUrls answers. The LaunchedEffect(Unit) below replaces it.
    val exerciseList = remember { mutableStateOf(ExerciseData.withFirebasePhotos(emptyMap())) }
    val profileHeight = remember { mutableStateOf(settingsPrefs.getString("profile_height", "").orEmpty()) }
    val profileCurrentWeight = remember { mutableStateOf(settingsPrefs.getString("profile_current_weight", "").orEmpty()) }
    val profileGoalWeight = remember { mutableStateOf(settingsPrefs.getString("profile_goal_weight", "").orEmpty()) }
    val weightUnit = remember { mutableStateOf(settingsPrefs.getString("weight_unit", "lb").orEmpty()) }
    val notificationsEnabled = remember { mutableStateOf(settingsPrefs.getBoolean("notifications_enabled", false)) }
    val todaySteps = remember { mutableIntStateOf(stepCounterManager.todaySteps()) }
    val stepHistory = remember { mutableStateOf(stepCounterManager.history()) }
    val backgroundStepTrackingEnabled = remember { mutableStateOf(stepCounterManager.isBackgroundTrackingEnabled) }
    // Below Android 10, activity recognition needs no runtime grant, so it counts as granted.
    val activityPermissionGranted = remember {
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
        )
    }
    // These four states are keyed on currentUserId, so switching accounts reloads the profile and
    // per-user settings. With a null id the keys read as, for example, "daily_step_goal_null". The
    // setters never write such keys, so the defaults apply: 10000 steps and dark mode on.
    val userProfile = remember(currentUserId) { mutableStateOf(currentUserId?.let { UserProfileStorage.loadProfile(context, it) }) }
    val dailyStepGoal = remember(currentUserId) { mutableIntStateOf(settingsPrefs.getInt("daily_step_goal_$currentUserId", 10000)) }
    val selectedThemeColor = remember(currentUserId) {
        mutableStateOf(AppThemeColor.fromName(settingsPrefs.getString("theme_color_$currentUserId", null)))
    }
    val darkMode = remember(currentUserId) { mutableStateOf(settingsPrefs.getBoolean("dark_mode_$currentUserId", true)) }

    // This launcher is used only on the background-tracking path. A grant starts tracking; a
    // denial does nothing.
    val stepNotificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) stepCounterManager.startBackgroundTracking()
    }
    val activityPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        activityPermissionGranted.value = granted
        // The tracking switch asked for this permission first; go on to the notification one.
        if (granted && backgroundStepTrackingEnabled.value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                stepNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                stepCounterManager.startBackgroundTracking()
            }
        }
    }
    // When the permission was missing, this is the only place notifications turn on. A denial
    // leaves notificationsEnabled and the stored flag false.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            notificationsEnabled.value = true
            settingsPrefs.edit().putBoolean("notifications_enabled", true).apply()
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
        }
    }

    // Role, routine, history and steps of whoever signs in; the demo account has none to fetch.
    LaunchedEffect(currentUserId, isLoggedIn.value) {
        // Clearing first means the previous account's routine and history are never shown under
        // the next one.
        routine.clear()
        workoutHistory.clear()
        if (!isLoggedIn.value) {
            // Account deletion resets less than sign-out; nobody inherits the last account's mode.
            accountType.value = "user"
            trainerMode.value = false
            selectedTab.value = 0
            return@LaunchedEffect
        }
        // A signed-in user with no id has nothing to load, so the spinner is dismissed at once.
        if (currentUserId == null) {
            isLoadingUserRole.value = false
            return@LaunchedEffect
        }
        // This stays true until getUserRole answers, so the spinner is shown instead of a screen
        // in the wrong mode.
        isLoadingUserRole.value = true
        routine.addAll(RoutineStorage.loadRoutine(context, currentUserId))
        workoutHistory.addAll(WorkoutHistoryStorage.loadHistory(context, currentUserId))
        // A fresh device has nothing stored: the cloud copy fills it.
        CloudBackupManager.loadRoutine(currentUserId) { items ->
            if (currentUserId == FirebaseAuthManager.currentUser()?.uid && routine.isEmpty() && items.isNotEmpty()) {
                // The cloud callback can arrive after a sign-out, an account switch or local
                // edits. It only fills in when the same user is still signed in and nothing was
                // loaded or added locally, so cloud data never overwrites local data.
                routine.addAll(items)
                RoutineStorage.saveRoutine(context, currentUserId, routine)
            }
        }
        // The history load uses the same guard as the routine load.
        CloudBackupManager.loadHistory(currentUserId) { items ->
            if (currentUserId == FirebaseAuthManager.currentUser()?.uid && workoutHistory.isEmpty() && items.isNotEmpty()) {
                workoutHistory.addAll(items)
                WorkoutHistoryStorage.saveHistory(context, currentUserId, workoutHistory)
            }
        }
        // Today's count and the history are read again from the manager after its cloud restore
        // finishes, so they show what the restore brought in.
        stepCounterManager.restoreCloudHistory {
            todaySteps.intValue = stepCounterManager.todaySteps()
            stepHistory.value = stepCounterManager.history()
        }
        // The role is requested only after ensureUsername calls back. trainerMode becomes true
        // only for a trainer account whose stored trainer_mode flag is set. On error, accountType
        // and trainerMode keep their current values.
        FirestoreManager.ensureUsername(currentUserId, FirebaseAuthManager.currentUser()?.email.orEmpty()) {
            FirestoreManager.getUserRole(
                currentUserId,
                onSuccess = { role ->
                    accountType.value = role
                    trainerMode.value = role == "trainer" && settingsPrefs.getBoolean("trainer_mode", false)
                    isLoadingUserRole.value = false
                },
                onError = { isLoadingUserRole.value = false }
            )
        }
    }
    // A session trained together is written to storage from trainer mode; client mode reads it back.
    LaunchedEffect(trainerMode.value) {
        // This runs on every trainerMode change and at first composition. When not in trainer
        // mode, a stored history with more entries than the in-memory one replaces it. A stored
        // list with equal or fewer entries is left alone.
        val stored = currentUserId?.let { WorkoutHistoryStorage.loadHistory(context, it) }.orEmpty()
        if (!trainerMode.value && stored.size > workoutHistory.size) {
            workoutHistory.clear()
            workoutHistory.addAll(stored)
        }
    }
    LaunchedEffect(Unit) {
        FirestoreManager.loadExercisePhotoUrls(onSuccess = { exerciseList.value = ExerciseData.withFirebasePhotos(it) })
    }
    DisposableEffect(stepCounterManager) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver, so
        // only this app's two step actions update the step states.
        val receiver = StepsBroadcastReceiver(stepCounterManager, todaySteps, stepHistory, backgroundStepTrackingEnabled)
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter().apply {
                addAction("com.jalvorio.app.STEPS_UPDATED")
                addAction("com.jalvorio.app.STEP_TRACKING_CHANGED")
            },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // This is returned as the effect's result; it is disposed when stepCounterManager changes
        // or the composable leaves.
        ReceiverUnregisterDisposable(context, receiver)
    }
    // Keyed on currentUserId, so each observer saves under the id it was created with. A new
    // observer replaces the old one after an account switch.
    DisposableEffect(lifecycleOwner, currentUserId) {
        val observer = LifecycleEventObserver { _, event ->
            // Signed out, the id can still be the last account's while its auth sign-out waits.
            if (event == Lifecycle.Event.ON_PAUSE && isLoggedIn.value && currentUserId != null) {
                RoutineStorage.saveRoutine(context, currentUserId, routine)
                CloudBackupManager.saveRoutine(currentUserId, routine)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        RoutineSaveDisposable(lifecycleOwner, observer, currentUserId, context, routine)
    }

    // The seed color depends on darkMode as well, so toggling dark mode recomputes the theme from
    // the same color choice.
    JalvoRioTheme(darkTheme = darkMode.value, seedColor = selectedThemeColor.value.colorFor(darkMode.value)) {
        SCAppBackground(darkTheme = darkMode.value, primaryColor = MaterialTheme.colorScheme.primary) {
            when {
                !isLoggedIn.value -> SignInScreen(showSpanish.value, onAuthSuccess = { isLoggedIn.value = true })
                // Sign-out sets isLoadingUserRole back to true, so the next account also waits
                // here for its role.
                isLoadingUserRole.value -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                else -> FitnessAppScaffold(
                    isTrainerAccount = accountType.value == "trainer",
                    settingsPrefs = settingsPrefs,
                    trainerMode = trainerMode,
                    showSpanish = showSpanish,
                    selectedTab = selectedTab,
                    showProfileDetails = showProfileDetails,
                    currentUserId = currentUserId,
                    stepCounterManager = stepCounterManager,
                    routine = routine,
                    workoutHistory = workoutHistory,
                    activityPermissionLauncher = activityPermissionLauncher,
                    exerciseList = exerciseList.value,
                    context = context,
                    userProfile = userProfile,
                    profileHeight = profileHeight,
                    profileCurrentWeight = profileCurrentWeight,
                    profileGoalWeight = profileGoalWeight,
                    notificationPermissionLauncher = notificationPermissionLauncher,
                    stepNotificationPermissionLauncher = stepNotificationPermissionLauncher,
                    weightUnit = weightUnit,
                    todaySteps = todaySteps,
                    stepHistory = stepHistory,
                    dailyStepGoal = dailyStepGoal,
                    activityPermissionGranted = activityPermissionGranted,
                    selectedThemeColor = selectedThemeColor,
                    darkMode = darkMode,
                    notificationsEnabled = notificationsEnabled,
                    backgroundStepTrackingEnabled = backgroundStepTrackingEnabled,
                    isLoggedIn = isLoggedIn,
                    accountType = accountType,
                    isLoadingUserRole = isLoadingUserRole
                )(this)
            }
        }
    }
}

/** Creates the sign-in form's states, with the demo account's email filled in. */
@Composable
private fun BoxScope.SignInScreen(showSpanish: Boolean, onAuthSuccess: () -> Unit) {
    // These states are remembered inside this composable, so the form starts fresh each time the
    // sign-in screen is shown again.
    val content = AuthScreenContent(
        scrollState = rememberScrollState(),
        showSpanish = showSpanish,
        onAuthSuccess = onAuthSuccess,
        isRegisterMode = remember { mutableStateOf(false) },
        username = remember { mutableStateOf("") },
        errorMessage = remember { mutableStateOf("") },
        email = remember { mutableStateOf("trainer@demo.example") },
        password = remember { mutableStateOf("") },
        selectedRole = remember { mutableStateOf("user") },
        isLoading = remember { mutableStateOf(false) }
    )
    with(content) { Content() }
}

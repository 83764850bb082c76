/*
 * Reads and writes the app's Firestore data for users, trainer–client connections, assigned and
 * personal routine schedules, completed workouts and exercise photos. Every public method is
 * asynchronous: it normalizes and checks its input, runs one or more queries, nests each next step
 * inside the previous step's success listener, and reports through an onSuccess/onResult/onUpdate
 * callback or an onError message from whichever step failed first. Connections move through one
 * document shape in trainer_connections: they are created as "pending" by either side and then set
 * to "accepted" or "rejected" inside a transaction. Recurring assignments first delete a series'
 * open future sessions and then recreate them in one batch, skipping the dates that were kept.
 */
package com.jalvorio.app.models

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * A singleton with no mutable state of its own; the only shared value is the Firestore handle
 * below, so calls from different screens can run concurrently without coordinating here.
 */
object FirestoreManager {
    /**
     * Resolved on first use, so FirebaseFirestore.getInstance() is not called until some method
     * runs, and every method then shares that one instance.
     */
    private val db: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    /**
     * Runs three chained steps: find the client's user document by email, check the trainer's
     * existing connections, then write a new pending invitation. onSuccess fires only after the
     * write succeeds, and onError receives the message of the first step that fails.
     */
    fun inviteExistingClient(
        trainerId: String,
        trainerName: String,
        localClient: Client,
        email: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val normalizedEmail = email.trim().lowercase()
        // An input made only of spaces becomes empty after trimming and is rejected here, before
        // any network call.
        if (normalizedEmail.isBlank()) {
            onError("Enter the client's email")
            return
        }

        // limit(1) means that if several user documents share an email, only the first returned is
        // considered.
        db.collection("users")
            .whereEqualTo("email", normalizedEmail)
            .limit(1)
            .get()
            .addOnSuccessListener { userDocuments ->
                val clientUser = userDocuments.documents.firstOrNull()
                // Only accounts whose role is exactly "user" can be invited; a trainer account
                // with that email gets the same not-found message as a missing account.
                if (clientUser == null || clientUser.getString("role") != "user") {
                    onError("No client account was found with that email")
                    return@addOnSuccessListener
                }

                // Only the trainerId equality filter goes to Firestore; the client id and status
                // are matched in memory over all of this trainer's connections.
                db.collection("trainer_connections")
                    .whereEqualTo("trainerId", trainerId)
                    .get()
                    .addOnSuccessListener { connectionDocuments ->
                        val existing = connectionDocuments.documents.firstOrNull { connection ->
                            connection.getString("clientUserId") == clientUser.id &&
                                connection.getString("status") in listOf("pending", "accepted")
                        }
                        // Only "pending" and "accepted" block a new invitation, so a client whose
                        // earlier connection was "rejected" can be invited again.
                        if (existing != null) {
                            onError(
                                if (existing.getString("status") == "accepted") {
                                    "This client is already connected"
                                } else {
                                    "An invitation is already pending"
                                }
                            )
                            return@addOnSuccessListener
                        }

                        val invitation = db.collection("trainer_connections").document()
                        // createdAt and updatedAt come from the device clock, not a server
                        // timestamp, and each is a separate call, so they can differ by a
                        // millisecond.
                        invitation.set(
                            mapOf(
                                "invitationId" to invitation.id,
                                "trainerId" to trainerId,
                                "trainerName" to trainerName,
                                "clientUserId" to clientUser.id,
                                "clientEmail" to normalizedEmail,
                                "clientName" to localClient.name,
                                "localClientId" to localClient.id,
                                "initiatedBy" to "trainer",
                                "status" to "pending",
                                "createdAt" to System.currentTimeMillis(),
                                "updatedAt" to System.currentTimeMillis()
                            )
                        ).addOnSuccessListener { onSuccess() }
                            .addOnFailureListener { onError(it.message ?: "Could not send the invitation") }
                    }
                    .addOnFailureListener { onError(it.message ?: "Could not check existing invitations") }
            }
            .addOnFailureListener { onError(it.message ?: "Could not find the client account") }
    }

    /**
     * One-shot read of every connection for a trainer, in Firestore's return order. Documents that
     * toObject cannot turn into an object are dropped, and each result's id is replaced by the
     * document id rather than any stored field.
     */
    fun loadTrainerConnections(
        trainerId: String,
        onSuccess: (List<TrainerConnectionInvitation>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("trainer_connections")
            .whereEqualTo("trainerId", trainerId)
            .get()
            .addOnSuccessListener { result ->
                onSuccess(
                    result.documents.mapNotNull { document ->
                        document.toObject(TrainerConnectionInvitation::class.java)
                            ?.copy(id = document.id)
                    }
                )
            }
            .addOnFailureListener { onError(it.message ?: "Could not load client connections") }
    }


    /**
     * Live version of loadTrainerConnections: every snapshot delivers the complete current list,
     * not a diff. The caller owns the returned registration and must call remove() on it to stop
     * updates.
     */
    fun listenForTrainerConnections(
        trainerId: String,
        onUpdate: (List<TrainerConnectionInvitation>) -> Unit,
        onError: (String) -> Unit = {}
    ): ListenerRegistration {
        return db.collection("trainer_connections")
            .whereEqualTo("trainerId", trainerId)
            .addSnapshotListener { result, error ->
                if (error != null) {
                    // An error event calls only onError; onUpdate is not called for that event.
                    onError(error.message ?: "Could not load client connections")
                    return@addSnapshotListener
                }

                // A null snapshot yields an empty list rather than skipping the update.
                onUpdate(
                    result?.documents.orEmpty().mapNotNull { document ->
                        document.toObject(TrainerConnectionInvitation::class.java)
                            ?.copy(id = document.id)
                    }
                )
            }
    }

    /**
     * Same mapping as loadTrainerConnections but filtered by the client's user id and sorted by
     * createdAt with the newest first.
     */
    fun loadClientInvitations(
        clientUserId: String,
        onSuccess: (List<TrainerConnectionInvitation>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("trainer_connections")
            .whereEqualTo("clientUserId", clientUserId)
            .get()
            .addOnSuccessListener { result ->
                onSuccess(
                    result.documents.mapNotNull { document ->
                        document.toObject(TrainerConnectionInvitation::class.java)
                            ?.copy(id = document.id)
                    }.sortedByDescending { it.createdAt }
                )
            }
            .addOnFailureListener { onError(it.message ?: "Could not load invitations") }
    }

    /**
     * Live version of loadClientInvitations, newest first on each snapshot; the returned
     * registration must be removed by the caller to stop listening.
     */
    fun listenForClientInvitations(
        clientUserId: String,
        onUpdate: (List<TrainerConnectionInvitation>) -> Unit,
        onError: (String) -> Unit = {}
    ): ListenerRegistration {
        return db.collection("trainer_connections")
            .whereEqualTo("clientUserId", clientUserId)
            .addSnapshotListener { result, error ->
                if (error != null) {
                    onError(error.message ?: "Could not load invitations")
                    return@addSnapshotListener
                }

                onUpdate(
                    result?.documents.orEmpty().mapNotNull { document ->
                        document.toObject(TrainerConnectionInvitation::class.java)
                            ?.copy(id = document.id)
                    }.sortedByDescending { it.createdAt }
                )
            }
    }

    /**
     * Lets a client ask a trainer to connect: resolves the trainer from a username or email,
     * rejects duplicates, then writes a pending request that already carries the client's profile
     * values.
     */
    fun requestTrainerConnection(
        clientUserId: String,
        clientEmail: String,
        clientName: String,
        height: String,
        currentWeight: String,
        trainerQuery: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Lowercasing makes "@Coach_1" and "@coach_1" find the same account, because
        // saveUserProfile stores usernameNormalized in lowercase.
        val cleanedQuery = trainerQuery.trim().lowercase()
        // An '@' after the first character means an email; a leading '@' is a username handle.
        val field = if (cleanedQuery.drop(1).contains('@')) "email" else "usernameNormalized"
        val searchValue = if (field == "email") cleanedQuery else cleanedQuery.removePrefix("@")
        // A lone "@" or an all-space query ends up empty here and is rejected without a query.
        if (searchValue.isBlank()) {
            onError("Enter a username or email")
            return
        }

        db.collection("users")
            .whereEqualTo(field, searchValue)
            .limit(1)
            .get()
            .addOnSuccessListener { trainerDocuments ->
                val trainer = trainerDocuments.documents.firstOrNull()
                // The found account must have role "trainer"; a plain user account with a matching
                // handle is reported as not found.
                if (trainer == null || trainer.getString("role") != "trainer") {
                    onError("No trainer account was found")
                    return@addOnSuccessListener
                }

                // Filters by clientUserId on the server and by trainer and status in memory; only
                // "pending" or "accepted" rows block a new request.
                db.collection("trainer_connections")
                    .whereEqualTo("clientUserId", clientUserId)
                    .get()
                    .addOnSuccessListener { documents ->
                        if (documents.documents.any { document ->
                                document.getString("trainerId") == trainer.id &&
                                    document.getString("status") in listOf("pending", "accepted")
                            }
                        ) {
                            onError("A request already exists for this trainer")
                            return@addOnSuccessListener
                        }

                        // Auto id generated locally so it can also be stored as invitationId.
                        val invitation = db.collection("trainer_connections").document()
                        // localClientId is 0 at creation; respondToClientRequest writes the
                        // trainer's local id when the trainer answers. initiatedBy "client" is
                        // what that method requires before it will change the request.
                        invitation.set(
                            mapOf(
                                "invitationId" to invitation.id,
                                "trainerId" to trainer.id,
                                "trainerName" to (trainer.getString("name") ?: ""),
                                "clientUserId" to clientUserId,
                                "clientEmail" to clientEmail.trim().lowercase(),
                                "clientName" to clientName,
                                "localClientId" to 0L,
                                "initiatedBy" to "client",
                                "status" to "pending",
                                "profileName" to clientName,
                                "profileHeight" to height,
                                "profileWeight" to currentWeight,
                                "createdAt" to System.currentTimeMillis(),
                                "updatedAt" to System.currentTimeMillis()
                            )
                        ).addOnSuccessListener { onSuccess() }
                            .addOnFailureListener { onError(it.message ?: "Could not send the request") }
                    }
                    .addOnFailureListener { onError(it.message ?: "Could not check existing requests") }
            }
            .addOnFailureListener { onError(it.message ?: "Could not find the trainer") }
    }

    /**
     * The trainer's answer to a client-initiated request. The read and the write happen in one
     * transaction, so the status check and the update see the same document state.
     */
    fun respondToClientRequest(
        invitationId: String,
        trainerId: String,
        localClientId: Long,
        accept: Boolean,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val reference = db.collection("trainer_connections").document(invitationId)
        // If the document changes between the transaction's read and its commit, Firestore runs
        // this function again with fresh data.
        db.runTransaction { transaction ->
            val snapshot = transaction.get(reference)
            // All three must hold: the request belongs to this trainer, it is still pending, and
            // the client started it. A missing document has null fields and fails the check.
            if (snapshot.getString("trainerId") != trainerId ||
                snapshot.getString("status") != "pending" ||
                snapshot.getString("initiatedBy") != "client"
            ) {
                // Throwing aborts the transaction without writing; the failure listener receives
                // this exception, so its message reaches onError.
                throw IllegalStateException("This request is no longer available")
            }
            // localClientId is written on rejection as well as acceptance, and respondedAt and
            // updatedAt share the same moment only approximately, since each reads the clock
            // separately.
            transaction.update(
                reference,
                mapOf(
                    "status" to if (accept) "accepted" else "rejected",
                    "localClientId" to localClientId,
                    "respondedAt" to System.currentTimeMillis(),
                    "updatedAt" to System.currentTimeMillis()
                )
            )
        }.addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Could not respond to the request") }
    }

    /**
     * The client's answer to an invitation, run as a transaction. The guard checks only that the
     * document belongs to this client and is still pending; initiatedBy is not examined.
     */
    fun respondToTrainerInvitation(
        invitationId: String,
        clientUserId: String,
        accept: Boolean,
        clientName: String,
        height: String,
        currentWeight: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val reference = db.collection("trainer_connections").document(invitationId)
        db.runTransaction { transaction ->
            val snapshot = transaction.get(reference)
            if (snapshot.getString("clientUserId") != clientUserId ||
                snapshot.getString("status") != "pending"
            ) {
                throw IllegalStateException("This invitation is no longer available")
            }
            // The profile fields replace whatever was written at creation and are written whether
            // the client accepts or rejects.
            transaction.update(
                reference,
                mapOf(
                    "status" to if (accept) "accepted" else "rejected",
                    "profileName" to clientName,
                    "profileHeight" to height,
                    "profileWeight" to currentWeight,
                    "respondedAt" to System.currentTimeMillis(),
                    "updatedAt" to System.currentTimeMillis()
                )
            )
        }.addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Could not respond to the invitation") }
    }

    /**
     * Stores one routine's personal schedule together with its expanded occurrence dates, so later
     * conflict checks can compare stored date lists without recomputing them.
     */
    fun savePersonalRoutineSchedule(
        userId: String,
        routineId: String,
        routineName: String,
        schedule: RoutineSchedule,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // A disabled schedule stores an empty list; findConflictBeforeTrainerAssignment also skips
        // documents whose enabled flag is not true.
        val dates = if (schedule.enabled) {
            ScheduleConflictDetector.occurrenceDates(schedule.startDate, schedule.weekdays, schedule.durationMonths).sorted()
        } else {
            emptyList()
        }

        // One document per routine under users/{userId}/personal_routine_schedules. Merge keeps
        // any fields not in this map, while every listed field is overwritten, and updatedAt is
        // set by the server.
        db.collection("users").document(userId)
            .collection("personal_routine_schedules")
            .document(routineId)
            .set(
                mapOf(
                    "routineId" to routineId,
                    "routineName" to routineName,
                    "enabled" to schedule.enabled,
                    "startDate" to schedule.startDate,
                    "weekdays" to schedule.weekdays,
                    "durationMonths" to schedule.durationMonths,
                    "occurrenceDates" to dates,
                    "updatedAt" to FieldValue.serverTimestamp()
                ),
                SetOptions.merge()
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to sync personal calendar") }
    }

    /**
     * Checks a set of candidate dates against the user's trainer-assigned sessions and reports the
     * conflict with the earliest date, or null through onResult when none overlap.
     */
    fun findAssignedRoutineConflictForUser(
        userId: String,
        candidateDates: Set<String>,
        onResult: (ScheduleConflict?) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("assigned_routines")
            .whereEqualTo("assignedUserId", userId)
            .get()
            .addOnSuccessListener { documents ->
                onResult(
                    documents.documents
                        .mapNotNull { document ->
                            if (document.getString("status") == "completed") {
                                null
                            } else {
                                // Matching is exact string equality, so candidate dates must use
                                // the same text format as the stored scheduledDate.
                                val date = document.getString("scheduledDate").orEmpty()
                                if (date in candidateDates) {
                                    // The label falls back from routineName to clientName to a
                                    // fixed text, so one-off assignments, which store no
                                    // routineName, still get a name.
                                    ScheduleConflict(
                                        routineName = document.getString("routineName")
                                            ?: document.getString("clientName")
                                            ?: "Trainer routine",
                                        date = date,
                                        source = "trainer"
                                    )
                                } else null
                            }
                        }
                        .minByOrNull { it.date }
                )
            }
            .addOnFailureListener { onError(it.message ?: "Failed to check trainer calendar") }
    }

    /**
     * Checks a planned trainer series against the user's calendar in two stages: first the user's
     * other open trainer sessions, then the user's enabled personal schedules. onResult gets null
     * only when both stages find nothing.
     */
    fun findConflictBeforeTrainerAssignment(
        assignedUserEmail: String,
        seriesId: String,
        startDate: String,
        weekdays: List<Int>,
        durationMonths: Int,
        onResult: (ScheduleConflict?) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        // Candidate dates are computed once, before any lookup, and reused by both stages.
        val candidateDates = ScheduleConflictDetector.occurrenceDates(startDate, weekdays, durationMonths)
        val normalizedEmail = assignedUserEmail.trim().lowercase()
        db.collection("users")
            .whereEqualTo("email", normalizedEmail)
            .limit(1)
            .get()
            .addOnSuccessListener { userDocuments ->
                val userId = userDocuments.documents.firstOrNull()?.id
                // An unknown email is reported through onError, not as a null conflict, so callers
                // can tell "no account" from "no clash".
                if (userId == null) {
                    onError("User account not found")
                    return@addOnSuccessListener
                }

                db.collection("assigned_routines")
                    .whereEqualTo("assignedUserId", userId)
                    .get()
                    .addOnSuccessListener { assignments ->
                        // Sessions of the same series are ignored, since they will be replaced.
                        val assignedConflict = assignments.documents
                            .mapNotNull { document ->
                                if (document.getString("status") == "completed" ||
                                    document.getString("seriesId") == seriesId
                                ) {
                                    null
                                } else {
                                    val date = document.getString("scheduledDate").orEmpty()
                                    if (date in candidateDates) {
                                        ScheduleConflict(
                                            routineName = document.getString("routineName") ?: "Trainer routine",
                                            date = date,
                                            source = "trainer"
                                        )
                                    } else null
                                }
                            }
                            .minByOrNull { it.date }
                        // A trainer-session conflict ends the check here, so personal schedules
                        // are not read, and the reported date is the earliest trainer conflict
                        // even if a personal clash falls earlier.
                        if (assignedConflict != null) {
                            onResult(assignedConflict)
                            return@addOnSuccessListener
                        }

                        db.collection("users").document(userId)
                            .collection("personal_routine_schedules")
                            .get()
                            .addOnSuccessListener { schedules ->
                                onResult(
                                    schedules.documents
                                        .mapNotNull { document ->
                                            if (document.getBoolean("enabled") != true) return@mapNotNull null
                                            // Non-string list entries are dropped and a missing or
                                            // non-list field gives an empty set, which produces no
                                            // overlap.
                                            val existingDates = (document.get("occurrenceDates") as? List<*>)
                                                ?.mapNotNull { it as? String }
                                                ?.toSet().orEmpty()
                                            // minOrNull compares strings, which gives the earliest
                                            // date for zero-padded year-month-day text such as the
                                            // scheduledDate values assignRecurringRoutineToUser
                                            // writes.
                                            val firstOverlap = candidateDates.intersect(existingDates).minOrNull()
                                            firstOverlap?.let {
                                                ScheduleConflict(
                                                    routineName = document.getString("routineName") ?: "Personal routine",
                                                    date = it,
                                                    source = "personal"
                                                )
                                            }
                                        }
                                        .minByOrNull { it.date }
                                )
                            }
                            .addOnFailureListener {
                                onError(it.message ?: "Failed to check personal calendar")
                            }
                    }
                    .addOnFailureListener {
                        onError(it.message ?: "Failed to check assigned calendar")
                    }
            }
            .addOnFailureListener {
                onError(it.message ?: "Failed to find user")
            }
    }

    /**
     * Validates and normalizes the username, checks it is not used by another account, then writes
     * the full profile document.
     */
    fun saveUserProfile(
        uid: String,
        name: String,
        username: String,
        email: String,
        role: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val normalizedEmail = email.trim().lowercase()
        // Example: " @Jo_Doe " becomes "jo_doe"; only one leading '@' is removed.
        val normalizedUsername = username.trim().lowercase().removePrefix("@")
        // The whole name must be 3 to 20 characters from a–z, 0–9 and underscore: "ab" and
        // "jo-doe" both fail, "jo_doe" passes.
        if (!normalizedUsername.matches(Regex("[a-z0-9_]{3,20}"))) {
            onError("Username must have 3-20 letters, numbers, or underscores")
            return
        }
        // username and usernameNormalized get the same value, and createdAt is reset to now on
        // every call because the document is written whole.
        val user = hashMapOf<String, Any>(
            "uid" to uid,
            "name" to name,
            "username" to normalizedUsername,
            "usernameNormalized" to normalizedUsername,
            "email" to normalizedEmail,
            "role" to role,
            "createdAt" to System.currentTimeMillis(),
            "updatedAt" to System.currentTimeMillis()
        )

        db.collection("users")
            .whereEqualTo("usernameNormalized", normalizedUsername)
            .limit(1)
            .get()
            .addOnSuccessListener { existingUsers ->
                val takenByAnotherUser = existingUsers.documents.any { it.id != uid }
                if (takenByAnotherUser) {
                    onError("That username is already taken")
                    return@addOnSuccessListener
                }
                // set without merge replaces the whole document, so any field not in the map, such
                // as fcmToken, is removed.
                db.collection("users")
                    .document(uid)
                    .set(user)
                    .addOnSuccessListener { onSuccess() }
                    .addOnFailureListener { onError(it.message ?: "Failed to save user profile") }
            }
            .addOnFailureListener { onError(it.message ?: "Failed to check username") }
    }

    /**
     * Uses update, which fails when the document does not exist. The role is not checked here;
     * getUserRole later rejects anything other than "user" or "trainer".
     */
    fun updateUserRole(
        uid: String,
        role: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        db.collection("users")
            .document(uid)
            .update(
                mapOf(
                    "role" to role,
                    "updatedAt" to System.currentTimeMillis()
                )
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to update user role") }
    }

    /**
     * Reports the stored role only when it is exactly "user" or "trainer"; a missing document, a
     * missing role or any other value goes to onError with a specific message.
     */
    fun getUserRole(
        uid: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("users")
            .document(uid)
            .get()
            .addOnSuccessListener { document ->
                if (!document.exists()) {
                    onError("User profile is missing. Please register the account again.")
                    return@addOnSuccessListener
                }

                val role = document.getString("role")
                if (role == "user" || role == "trainer") {
                    onSuccess(role)
                } else {
                    onError("User profile has an invalid account type.")
                }
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load user role") }
    }

    /**
     * Gives an account a username when it has none. It never reports errors: onComplete runs once
     * on every path, including failed reads and writes, so callers can always continue.
     */
    fun ensureUsername(
        uid: String,
        email: String,
        onComplete: () -> Unit = {}
    ) {
        val reference = db.collection("users").document(uid)
        reference.get()
            .addOnSuccessListener { document ->
                if (!document.getString("usernameNormalized").isNullOrBlank()) {
                    onComplete()
                    return@addOnSuccessListener
                }

                // Derive a username from the email's local part; add a uid suffix if it is taken.
                val base = email.substringBefore('@').lowercase()
                    .filter { it.isLetterOrDigit() || it == '_' }
                    .take(15)
                    .ifBlank { "user" }
                // Short results are padded to pass the 3-character minimum: "al" becomes
                // "user_al", while "user" itself is already long enough.
                val candidateBase = if (base.length >= 3) base else "user_$base"
                db.collection("users")
                    .whereEqualTo("usernameNormalized", candidateBase)
                    .limit(1)
                    .get()
                    .addOnSuccessListener { takenUsers ->
                        val username = if (takenUsers.isEmpty) {
                            candidateBase
                        } else {
                            "${candidateBase}_${uid.take(4).lowercase()}"
                        }
                        // addOnCompleteListener fires on success and failure alike, so a failed
                        // write still calls onComplete.
                        reference.update(
                            mapOf(
                                "username" to username,
                                "usernameNormalized" to username,
                                "updatedAt" to System.currentTimeMillis()
                            )
                        ).addOnCompleteListener { onComplete() }
                    }
                    .addOnFailureListener { onComplete() }
            }
            .addOnFailureListener { onComplete() }
    }

    /**
     * Uses update, so it fails when the user document does not exist, and it overwrites any
     * earlier token.
     */
    fun saveFcmToken(
        uid: String,
        token: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        db.collection("users")
            .document(uid)
            .update(
                mapOf(
                    "fcmToken" to token,
                    "updatedAt" to System.currentTimeMillis()
                )
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to save notification token") }
    }

    /**
     * FieldValue.delete() removes the fieldcompletely instead of storing null.
     */
    fun deleteFcmToken(
        uid: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        db.collection("users")
            .document(uid)
            .update(
                mapOf(
                    "fcmToken" to FieldValue.delete(),
                    "updatedAt" to System.currentTimeMillis()
                )
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to remove notification token") }
    }

    /**
     * Creates a single dated session for the user found by email; unlike the recurring version it
     * stores no routineName, seriesId or schedule fields.
     */
    fun assignRoutineToUser(
        assignedUserEmail: String,
        trainerId: String,
        trainerName: String,
        clientName: String,
        scheduledDate: String,
        exercises: List<RoutineExercise>,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val normalizedEmail = assignedUserEmail.trim().lowercase()

        db.collection("users")
            .whereEqualTo("email", normalizedEmail)
            .limit(1)
            .get()
            .addOnSuccessListener { documents ->
                val user = documents.documents.firstOrNull()
                if (user == null) {
                    onError("User account not found in Firestore users collection. Make sure the user has logged into the app at least once.")
                    return@addOnSuccessListener
                }

                val assignedUserId = user.id
                // Flattens each exercise and its sets into plain maps for storage; previousBest
                // values start as empty strings.
                val exerciseRows = exercises.map { routineExercise ->
                    hashMapOf<String, Any>(
                        "exerciseName" to routineExercise.exercise.name,
                        "exerciseCategory" to routineExercise.exercise.category,
                        "exerciseDescription" to routineExercise.exercise.description,
                        "exerciseImageUrl" to routineExercise.exercise.imageUrl,
                        "exerciseMediaPath" to routineExercise.exercise.mediaPath,
                        "exerciseLocalMediaName" to routineExercise.exercise.localMediaName,
                        "exerciseVideoUrl" to routineExercise.exercise.videoUrl,
                        "sets" to routineExercise.sets.map { set ->
                            hashMapOf<String, Any>(
                                "reps" to set.reps,
                                "weight" to set.weight
                            )
                        },
                        "trainerNote" to routineExercise.trainerNote,
                        "previousBestReps" to "",
                        "previousBestWeight" to ""
                    )
                }

                // assignedAt is set by the server at write time, so it has no value on the device
                // until the write is confirmed.
                val assignment = hashMapOf<String, Any>(
                    "trainerId" to trainerId,
                    "trainerName" to trainerName,
                    "clientName" to clientName,
                    "scheduledDate" to scheduledDate,
                    "assignedUserEmail" to normalizedEmail,
                    "assignedAt" to FieldValue.serverTimestamp(),
                    "status" to "assigned",
                    "exercises" to exerciseRows
                )

                val assignmentDocument = db.collection("assigned_routines").document()
                assignmentDocument.set(
                    assignment.toMutableMap().apply {
                        put("assignmentId", assignmentDocument.id)
                        put("assignedUserId", assignedUserId)
                    }
                ).addOnSuccessListener { onSuccess() }
                    .addOnFailureListener { onError(it.message ?: "Failed to assign routine") }
            }
            .addOnFailureListener { onError(it.message ?: "Failed to find user") }
    }

    /**
     * Replaces a recurring series for one user: validates the input locally, finds the user by
     * email, deletes the series' open sessions from today onward, then creates one session per
     * matching weekday in a single batch. onSuccess receives the number of sessions created.
     */
    fun assignRecurringRoutineToUser(
        assignedUserEmail: String,
        trainerId: String,
        trainerName: String,
        clientName: String,
        routineName: String,
        startDate: String,
        weekdays: List<Int>,
        durationMonths: Int,
        exercises: List<RoutineExercise>,
        seriesId: String,
        onSuccess: (Int) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val normalizedEmail = assignedUserEmail.trim().lowercase()
        // Duplicates and out-of-range days are dropped: [2, 2, 9, 4] becomes [2, 4].
        val cleanedWeekdays = weekdays.distinct().filter { it in 1..7 }
        // Duration is clamped: 0 becomes 1 and 30 becomes 24 months.
        val cleanedDuration = durationMonths.coerceIn(1, 24)
        // Non-lenient parsing rejects impossible values such as month 13 instead of rolling them
        // over; a parse failure becomes null through runCatching.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        val effectiveStartDate = runCatching { dateFormatter.parse(startDate) }.getOrNull()
        if (cleanedWeekdays.isEmpty() || effectiveStartDate == null) {
            onError("Choose at least one weekday and a valid start date")
            return
        }

        db.collection("users")
            .whereEqualTo("email", normalizedEmail)
            .limit(1)
            .get()
            .addOnSuccessListener { documents ->
                val user = documents.documents.firstOrNull()
                if (user == null) {
                    onError("User account not found. Make sure the user has logged in at least once.")
                    return@addOnSuccessListener
                }
                // keptDates is filled by the cleanup step below before createFutureSessions runs,
                // because that function is called only from the cleanup's success paths.
                val assignedUserId = user.id
                // Dates of the sessions the cleanup below keeps; recreation skips them, so a kept
                // past or completed session gets no duplicate.
                val keptDates = mutableSetOf<String>()
                // Builds and commits every new session of the series. It reads keptDates, so it
                // must run only after the cleanup query has finished.
                fun createFutureSessions() {
                    val batch = db.batch()
                    // One id is shared by every session created in this run.
                    val notificationBatchId = UUID.randomUUID().toString()
                    // The end date is inclusive: a series starting on the 10th with 3 months ends
                    // on the 9th, three months later.
                    val seriesEndDate = Calendar.getInstance().apply {
                        time = effectiveStartDate
                        add(Calendar.MONTH, cleanedDuration)
                        add(Calendar.DAY_OF_MONTH, -1)
                    }
                    val cursor = Calendar.getInstance().apply {
                        time = effectiveStartDate
                    }
                    var occurrenceCount = 0
                    // One session per matching weekday until the series ends, capped at 450 sessions.
                    while (!cursor.after(seriesEndDate) && occurrenceCount < 450) {
                        // DAY_OF_WEEK follows Calendar's numbering, Sunday = 1 through Saturday =
                        // 7, so the weekday values must use the same numbering.
                        if (cursor.get(Calendar.DAY_OF_WEEK) in cleanedWeekdays && dateFormatter.format(cursor.time) !in keptDates) {
                            val assignmentDocument = db.collection("assigned_routines").document()
                            batch.set(
                                assignmentDocument,
                                recurringRoutineData(
                                    assignmentId = assignmentDocument.id,
                                    assignedUserId = assignedUserId,
                                    assignedUserEmail = normalizedEmail,
                                    trainerId = trainerId,
                                    trainerName = trainerName,
                                    clientName = clientName,
                                    routineName = routineName,
                                    scheduledDate = dateFormatter.format(cursor.time),
                                    startDate = startDate,
                                    weekdays = cleanedWeekdays,
                                    durationMonths = cleanedDuration,
                                    seriesId = seriesId,
                                    notificationBatchId = notificationBatchId,
                                    exercises = exercises
                                )
                            )
                            // Counts only sessions actually added, which is the value passed to
                            // onSuccess and the value checked against the 450 cap.
                            occurrenceCount++
                        }
                        // Advances one calendar day; Calendar handles month and year boundaries.
                        cursor.add(Calendar.DAY_OF_MONTH, 1)
                    }

                    // The batch commits all of its writes or none. The 450 cap keeps each commit
                    // to at most 450 writes, and if no date qualifies, an empty batch is committed
                    // and onSuccess receives 0.
                    batch.commit()
                        .addOnSuccessListener { onSuccess(occurrenceCount) }
                        .addOnFailureListener { onError(it.message ?: "Failed to save recurring routine") }
                }

                // Remove the series' uncompleted sessions from today on before recreating them.
                db.collection("assigned_routines")
                    .whereEqualTo("seriesId", seriesId)
                    .get()
                    .addOnSuccessListener { existingDocuments ->
                        val today = dateFormatter.format(Calendar.getInstance().time)
                        val cleanupBatch = db.batch()
                        var removedCount = 0
                        existingDocuments.documents.forEach { document ->
                            val status = document.getString("status")
                            val scheduledDate = document.getString("scheduledDate").orEmpty()
                            // A session still open and dated today or later is deleted and
                            // recreated; a completed or past session is kept, and its date stops
                            // recreation from duplicating it.
                            if (status != "completed" && scheduledDate >= today) {
                                cleanupBatch.delete(document.reference)
                                removedCount++
                            } else {
                                keptDates += scheduledDate
                            }
                        }
                        // With nothing to delete, an empty cleanup commit is skipped.
                        if (removedCount == 0) {
                            createFutureSessions()
                        } else {
                            // Cleanup and creation are two separate commits, so if creation fails
                            // after this succeeds, the deleted sessions stay deleted.
                            cleanupBatch.commit()
                                .addOnSuccessListener { createFutureSessions() }
                                .addOnFailureListener { onError(it.message ?: "Failed to update recurring routine") }
                        }
                    }
                    .addOnFailureListener { onError(it.message ?: "Failed to update recurring routine") }
            }
            .addOnFailureListener { onError(it.message ?: "Failed to find user") }
    }

    /**
     * Builds the document for one recurring session: the same exercise layout as
     * assignRoutineToUser plus the series id, notification batch id and the cleaned schedule
     * settings, so each session records the schedule that produced it.
     */
    private fun recurringRoutineData(
        assignmentId: String,
        assignedUserId: String,
        assignedUserEmail: String,
        trainerId: String,
        trainerName: String,
        clientName: String,
        routineName: String,
        scheduledDate: String,
        startDate: String,
        weekdays: List<Int>,
        durationMonths: Int,
        seriesId: String,
        notificationBatchId: String,
        exercises: List<RoutineExercise>
    ): Map<String, Any> {
        val exerciseRows = exercises.map { routineExercise ->
            hashMapOf<String, Any>(
                "exerciseName" to routineExercise.exercise.name,
                "exerciseCategory" to routineExercise.exercise.category,
                "exerciseDescription" to routineExercise.exercise.description,
                "exerciseImageUrl" to routineExercise.exercise.imageUrl,
                "exerciseMediaPath" to routineExercise.exercise.mediaPath,
                "exerciseLocalMediaName" to routineExercise.exercise.localMediaName,
                "exerciseVideoUrl" to routineExercise.exercise.videoUrl,
                "sets" to routineExercise.sets.map { set ->
                    hashMapOf<String, Any>(
                        "reps" to set.reps,
                        "weight" to set.weight
                    )
                },
                "trainerNote" to routineExercise.trainerNote,
                "previousBestReps" to "",
                "previousBestWeight" to ""
            )
        }
        return hashMapOf(
            "assignmentId" to assignmentId,
            "assignedUserId" to assignedUserId,
            "assignedUserEmail" to assignedUserEmail,
            "trainerId" to trainerId,
            "trainerName" to trainerName,
            "clientName" to clientName,
            "routineName" to routineName,
            "scheduledDate" to scheduledDate,
            "seriesId" to seriesId,
            "notificationBatchId" to notificationBatchId,
            "scheduleStartDate" to startDate,
            "scheduleWeekdays" to weekdays,
            "scheduleDurationMonths" to durationMonths,
            "assignedAt" to FieldValue.serverTimestamp(),
            "status" to "assigned",
            "exercises" to exerciseRows
        )
    }

    /**
     * Returns the open assignment with the greatest scheduledDate, which is the one furthest in
     * the future, not the next one due. A missing date compares as an empty string, and if every
     * assignment is completed or none exist, the result is null.
     */
    fun loadAssignedRoutine(
        userId: String,
        onSuccess: (Map<String, Any>?) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("assigned_routines")
            .whereEqualTo("assignedUserId", userId)
            .get()
            .addOnSuccessListener { documents ->
                val latestAssignment = documents.documents
                    .mapNotNull { document -> document.data }
                    .filter { it["status"] as? String != "completed" }
                    .maxByOrNull { assignment -> assignment["scheduledDate"] as? String ?: "" }
                onSuccess(latestAssignment)
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load assigned routine") }
    }

    /**
     * Sorts newest scheduledDate first, then newest assignedAt. Kotlin's comparators place null
     * values last in descending order, so documents lacking these fields sort to the end.
     */
    fun loadAssignedRoutinesForUser(
        userId: String,
        onSuccess: (List<Map<String, Any>>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("assigned_routines")
            .whereEqualTo("assignedUserId", userId)
            .get()
            .addOnSuccessListener { documents ->
                onSuccess(
                    documents.documents
                        .mapNotNull { it.data }
                        .sortedWith(
                            compareByDescending<Map<String, Any>> { it["scheduledDate"] as? String }
                                .thenByDescending { it["assignedAt"] as? Comparable<*> }
                        )
                )
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load assigned routines") }
    }

    /**
     * Records a finished session and marks its assignment completed in one atomic batch. The
     * workout document reuses the assignment id, so saving the same assignment again overwrites
     * one record instead of adding another.
     */
    fun saveCompletedTrainerWorkout(
        assignmentId: String,
        userId: String,
        trainerId: String,
        trainerName: String,
        clientName: String,
        scheduledDate: String,
        completedExercises: Map<String, List<Map<String, String>>>,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Checked before any reference is built, since both documents are addressed by this id.
        if (assignmentId.isBlank()) {
            onError("Assignment ID is required")
            return
        }

        val data = hashMapOf<String, Any>(
            "userId" to userId,
            "trainerId" to trainerId,
            "trainerName" to trainerName,
            "clientName" to clientName,
            "scheduledDate" to scheduledDate,
            "completedAt" to FieldValue.serverTimestamp(),
            "status" to "completed",
            "completedExercises" to completedExercises
        )

        val workoutReference = db.collection("trainer_completed_workouts").document(assignmentId)
        val assignmentReference = db.collection("assigned_routines").document(assignmentId)

        db.runBatch { batch ->
            batch.set(workoutReference, data)
            // update fails when the assignment document does not exist, which makes the whole
            // batch fail, so the workout record is not written either.
            batch.update(
                assignmentReference,
                mapOf(
                    "status" to "completed",
                    "completedAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
            )
        }
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to save completed workout") }
    }

    /**
     * Matches on trainerId and exact clientName text, so a client whose stored name differs in
     * case or spacing is not found.
     */
    fun loadCompletedTrainerWorkoutsForClient(
        trainerId: String,
        clientName: String,
        onSuccess: (List<Map<String, Any>>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("trainer_completed_workouts")
            .whereEqualTo("trainerId", trainerId)
            .whereEqualTo("clientName", clientName)
            .get()
            .addOnSuccessListener { documents ->
                onSuccess(documents.documents.mapNotNull { it.data })
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load completed trainer workouts") }
    }

    /**
     * Same exact trainerId and clientName matching as the completed-workout query, over
     * assigned_routines.
     */
    fun loadAssignedRoutinesForClient(
        trainerId: String,
        clientName: String,
        onSuccess: (List<Map<String, Any>>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("assigned_routines")
            .whereEqualTo("trainerId", trainerId)
            .whereEqualTo("clientName", clientName)
            .get()
            .addOnSuccessListener { documents ->
                onSuccess(documents.documents.mapNotNull { it.data })
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load assigned routines") }
    }

    fun loadCompletedTrainerWorkoutsForUser(
        userId: String,
        onSuccess: (List<Map<String, Any>>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("trainer_completed_workouts")
            .whereEqualTo("userId", userId)
            .get()
            .addOnSuccessListener { documents ->
                onSuccess(documents.documents.mapNotNull { it.data })
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load completed trainer workouts") }
    }

    /**
     * Stores one photo URL per exercise under a normalized id, replacing any earlier document with
     * that id.
     */
    fun saveExercisePhotoUrl(
        exerciseId: String,
        imageUrl: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Each character outside a–z, 0–9, underscore and hyphen becomes a hyphen: " Bench Press!"
        // becomes "bench-press-".
        val normalizedId = exerciseId.trim().lowercase().replace(Regex("[^a-z0-9_-]"), "-")
        // After trimming, any remaining character either survives or becomes a hyphen, so this is
        // blank only when the input was empty or all spaces.
        if (normalizedId.isBlank()) {
            onError("Exercise ID is required")
            return
        }
        db.collection("exercise_photos")
            .document(normalizedId)
            .set(
                mapOf(
                    "exerciseId" to normalizedId,
                    "imageUrl" to imageUrl,
                    "updatedAt" to FieldValue.serverTimestamp()
                )
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onError(it.message ?: "Failed to save exercise photo URL") }
    }

    fun loadExercisePhotoUrl(
        exerciseId: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        val normalizedId = exerciseId.trim().lowercase().replace(Regex("[^a-z0-9_-]"), "-")
        if (normalizedId.isBlank()) {
            // A blank id returns an empty URL instead of an error, unlike saveExercisePhotoUrl.
            onSuccess("")
            return
        }
        db.collection("exercise_photos")
            .document(normalizedId)
            .get()
            .addOnSuccessListener { document ->
                onSuccess(document.getString("imageUrl").orEmpty())
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load exercise photo URL") }
    }

    /**
     * Loads every stored photo into a map from exercise id to URL; the id falls back to the
     * document id when the field is missing.
     */
    fun loadExercisePhotoUrls(
        onSuccess: (Map<String, String>) -> Unit,
        onError: (String) -> Unit = {}
    ) {
        db.collection("exercise_photos")
            .get()
            .addOnSuccessListener { documents ->
                onSuccess(
                    documents.documents.mapNotNull { document ->
                        val exerciseId = document.getString("exerciseId") ?: document.id
                        // Documents without an imageUrl are left out; if two documents give the
                        // same id, toMap keeps the one that comes later.
                        document.getString("imageUrl")?.let { exerciseId to it }
                    }.toMap()
                )
            }
            .addOnFailureListener { onError(it.message ?: "Failed to load exercise photos") }
    }

}

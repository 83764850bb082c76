/*
 * Uploads a client's photo or video to Firebase Storage, then records a form check request in
 * Firestore that trainers and clients watch and trainers answer. submit chains three steps: upload
 * the file, fetch its download URL, then write the document, deleting the file if that write
 * fails. One random request ID names both the storage folder and the document, so media and
 * request can be matched. The listen functions push sorted lists until the caller removes the
 * returned registration, and sendTrainerReply and markReviewed later update status, reviewer and
 * timestamps on the same document.
 */
package com.jalvorio.app.models

import android.content.Context
import android.net.Uri
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import java.util.UUID

object FormCheckMediaManager {
    /**
     * Both handles are created on first use, so referencing the object alone does not touch
     * Firebase.
     */
    private val db by lazy { FirebaseFirestore.getInstance() }
    private val storage by lazy { FirebaseStorage.getInstance() }

    fun submit(
        context: Context,
        mediaUri: Uri,
        assignmentId: String,
        trainerId: String,
        clientUserId: String,
        clientName: String,
        routineName: String,
        exerciseName: String,
        scheduledDate: String,
        clientNote: String,
        onProgress: (Int) -> Unit = {},
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Checked before the content type is read, so nothing is uploaded when any of the three
        // IDs is blank.
        if (assignmentId.isBlank() || trainerId.isBlank() || clientUserId.isBlank()) {
            onError("This trainer assignment is missing connection information.")
            return
        }

        val requestId = UUID.randomUUID().toString()
        // An unknown type becomes an empty string, which fails both prefix checks and is rejected
        // below.
        val contentType = context.contentResolver.getType(mediaUri).orEmpty()
        val isVideo = contentType.startsWith("video/")
        val isImage = contentType.startsWith("image/")
        if (!isVideo && !isImage) {
            onError("Choose a photo or video.")
            return
        }

        // Every video is stored as mp4 whatever its subtype; images go by subtype, so image/png
        // gives png and image/heic falls through to jpg.
        val extension = when {
            isVideo -> "mp4"
            contentType.contains("png") -> "png"
            contentType.contains("webp") -> "webp"
            else -> "jpg"
        }
        val storageRef = storage.reference
            .child("form_checks/$trainerId/$clientUserId/$requestId/submission.$extension")

        val uploadTask = storageRef.putFile(mediaUri)
        uploadTask.addOnProgressListener { snapshot ->
            val total = maxOf(snapshot.totalByteCount, 1L)
            // The total is clamped to at least 1 so an unknown or zero size cannot divide by zero;
            // 512 of 2048 bytes reports 51200 / 2048 = 25.
            onProgress(((snapshot.bytesTransferred * 100L) / total).toInt())
        }.continueWithTask { task ->
            if (!task.isSuccessful) {
                // Rethrowing fails the continued task, so the final failure listener reports the
                // upload error and no URL is requested.
                throw task.exception ?: IllegalStateException("Upload failed")
            }
            storageRef.downloadUrl
        }.addOnSuccessListener { downloadUri ->
            val now = System.currentTimeMillis()
            // Written only once the URL is known, with status new, an empty reply and reviewedAt 0
            // until a trainer acts; createdAt and updatedAt share one clock reading.
            db.collection("form_check_requests").document(requestId).set(
                mapOf(
                    "requestId" to requestId,
                    "assignmentId" to assignmentId,
                    "trainerId" to trainerId,
                    "clientUserId" to clientUserId,
                    "clientName" to clientName,
                    "routineName" to routineName,
                    "exerciseName" to exerciseName,
                    "scheduledDate" to scheduledDate,
                    "mediaUrl" to downloadUri.toString(),
                    "mediaType" to if (isVideo) "video" else "image",
                    "clientNote" to clientNote.trim(),
                    "trainerReply" to "",
                    "status" to "new",
                    "createdAt" to now,
                    "reviewedAt" to 0L,
                    "updatedAt" to now
                )
            ).addOnSuccessListener {
                onSuccess()
            }.addOnFailureListener { error ->
                // Remove the uploaded file so no orphaned media is left behind
                storageRef.delete()
                onError(error.message ?: "Could not send the form check.")
            }
        }.addOnFailureListener { error ->
            onError(error.message ?: "Could not upload the media.")
        }
    }

    /**
     * The caller must remove the returned registration to stop updates.
     */
    fun listenForTrainer(
        trainerId: String,
        onUpdate: (List<FormCheckRequest>) -> Unit,
        onError: (String) -> Unit = {}
    ): ListenerRegistration = listen("trainerId", trainerId, onUpdate, onError)

    private fun listenForClientLegacy(
        clientUserId: String,
        onUpdate: (List<FormCheckRequest>) -> Unit,
        onError: (String) -> Unit = {}
    ): ListenerRegistration = listen("clientUserId", clientUserId, onUpdate, onError)

    /**
     * Each snapshot is rebuilt into a full list rather than a diff.
     */
    private fun listen(
        field: String,
        value: String,
        onUpdate: (List<FormCheckRequest>) -> Unit,
        onError: (String) -> Unit
    ): ListenerRegistration = db.collection("form_check_requests")
        .whereEqualTo(field, value)
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                // After an error onUpdate is skipped, so the last delivered list stays in place.
                onError(error.message ?: "Could not load form checks.")
                return@addSnapshotListener
            }
            // Unreviewed ("new") requests first, newest first within each group
            val requests = snapshot?.documents.orEmpty()
                .mapNotNull { document ->
                    document.toObject(FormCheckRequest::class.java)?.copy(id = document.id)
                }
                .sortedWith(compareBy<FormCheckRequest> { it.status != "new" }
                    .thenByDescending { it.createdAt })
            // The key status != "new" is false for new requests and false sorts first, so a new
            // request from last week precedes a replied one from today.
            onUpdate(requests)
        }

    fun listenForClient(
        clientUserId: String,
        onUpdate: (List<FormCheckRequest>) -> Unit,
        onError: (String) -> Unit = {}
    ): ListenerRegistration = db.collection("form_check_requests")
        .whereEqualTo("clientUserId", clientUserId)
        .addSnapshotListener { snapshot, error ->
            if (error != null) {
                onError(error.message ?: "Could not load trainer feedback.")
                return@addSnapshotListener
            }
            // Documents that fail to convert are dropped and each keeps its Firestore ID, but
            // ordering is by creation time alone, so new and replied requests mix.
            val requests = snapshot?.documents.orEmpty()
                .mapNotNull { document ->
                    document.toObject(FormCheckRequest::class.java)?.copy(id = document.id)
                }
                .sortedByDescending { it.createdAt }
            onUpdate(requests)
        }

    fun sendTrainerReply(
        requestId: String,
        trainerId: String,
        reply: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // A whitespace-only reply is rejected before any write, and the stored reply is trimmed.
        if (reply.isBlank()) {
            onError("Write feedback before sending.")
            return
        }
        // A Firestore update fails when the document does not exist, so a reply cannot create a
        // request.
        db.collection("form_check_requests").document(requestId).update(
            mapOf(
                "trainerReply" to reply.trim(),
                "status" to "replied",
                "reviewedAt" to System.currentTimeMillis(),
                "updatedAt" to FieldValue.serverTimestamp(),
                "reviewedBy" to trainerId
            )
        ).addOnSuccessListener {
            onSuccess()
        }.addOnFailureListener { error ->
            onError(error.message ?: "Could not send feedback.")
        }
    }

    fun markReviewed(
        requestId: String,
        trainerId: String,
        onError: (String) -> Unit = {}
    ) {
        // Leaves trainerReply unchanged and reports only failures, since there is no success
        // callback.
        db.collection("form_check_requests").document(requestId).update(
            mapOf(
                "status" to "reviewed",
                "reviewedAt" to System.currentTimeMillis(),
                "updatedAt" to FieldValue.serverTimestamp(),
                "reviewedBy" to trainerId
            )
        ).addOnFailureListener { error ->
            onError(error.message ?: "Could not mark this request as reviewed.")
        }
    }
}

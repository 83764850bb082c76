// Stand-in for the Firebase Cloud Storage SDK, whose service cannot be had here: uploaded bytes are
// kept in files under the app's cache folder, and a download URL is that file's URI. Only the
// members the app calls.
package com.google.firebase.storage

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseStandIns
import java.io.File
import java.util.concurrent.Executor

class FirebaseStorage private constructor() {
    val reference: StorageReference get() = StorageReference("")

    companion object {
        private val sharedInstance by lazy { FirebaseStorage() }

        fun getInstance(): FirebaseStorage = sharedInstance
    }
}

class StorageReference internal constructor(private val path: String) {
    /**
     * Uploads are kept in the cache folder, which the system may clear, so a stored object and its
     * download URL can vanish; a real bucket keeps them.
     */
    private val file: File get() = File(FirebaseStandIns.context.cacheDir, "firebase-storage/$path")

    fun child(pathString: String): StorageReference = StorageReference("$path/$pathString".trim('/'))

    fun putFile(uri: Uri): UploadTask = UploadTask(uri, file)

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(StorageException("Object does not exist at location."))

    fun delete(): Task<Void> = if (file.delete()) Tasks.forResult(null)
    else Tasks.forException(StorageException("Object does not exist at location."))
}

/** Copies the picked file on the main thread after the caller has added its listeners. */
class UploadTask internal constructor(uri: Uri, target: File) : Task<UploadTask.TaskSnapshot>() {
    class TaskSnapshot internal constructor(val bytesTransferred: Long, val totalByteCount: Long)

    private val source = TaskCompletionSource<TaskSnapshot>()
    private val task = source.task
    private val progressListeners = mutableListOf<(TaskSnapshot) -> Unit>()

    init {
        Handler(Looper.getMainLooper()).post {
            try {
                val bytes = FirebaseStandIns.context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw StorageException("Could not read $uri")
                target.parentFile?.mkdirs()
                target.outputStream().use { output ->
                    var written = 0
                    while (written < bytes.size) {
                        val chunk = minOf(CHUNK, bytes.size - written)
                        output.write(bytes, written, chunk)
                        written += chunk
                        val snapshot = TaskSnapshot(written.toLong(), bytes.size.toLong())
                        progressListeners.toList().forEach { it(snapshot) }
                    }
                }
                source.setResult(TaskSnapshot(bytes.size.toLong(), bytes.size.toLong()))
            } catch (error: Exception) {
                source.setException(error)
            }
        }
    }

    fun addOnProgressListener(listener: (TaskSnapshot) -> Unit): UploadTask = apply { progressListeners += listener }

    override fun <R> continueWithTask(continuation: Continuation<TaskSnapshot, Task<R>>): Task<R> =
        task.continueWithTask(continuation)

    override fun <R> continueWithTask(executor: Executor, continuation: Continuation<TaskSnapshot, Task<R>>): Task<R> =
        task.continueWithTask(executor, continuation)

    override fun addOnSuccessListener(listener: OnSuccessListener<in TaskSnapshot>) = apply { task.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { task.addOnSuccessListener(activity, listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in TaskSnapshot>) =
        apply { task.addOnSuccessListener(executor, listener) }
    override fun addOnFailureListener(listener: OnFailureListener) = apply { task.addOnFailureListener(listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener) =
        apply { task.addOnFailureListener(activity, listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener) =
        apply { task.addOnFailureListener(executor, listener) }
    override fun getException(): Exception? = task.exception
    override fun getResult(): TaskSnapshot = task.result
    override fun <X : Throwable> getResult(type: Class<X>): TaskSnapshot = task.getResult(type)
    override fun isCanceled(): Boolean = task.isCanceled
    override fun isComplete(): Boolean = task.isComplete
    override fun isSuccessful(): Boolean = task.isSuccessful

    private companion object {
        const val CHUNK = 64 * 1024
    }
}

class StorageException(message: String) : Exception(message)

// Stand-in for the Firebase Firestore SDK, which no registry here serves: a small in-memory
// database for this process. It keeps documents and sub-collections, runs equality queries,
// batches and transactions all or nothing, and tells snapshot listeners of later matching writes.
// Only the members the app calls are here; results come back through the real Task API.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.util.TreeMap
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val documents = TreeMap<String, Map<String, Any?>>()
    private val listeners = mutableListOf<QueryListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun collection(path: String): CollectionReference = CollectionReference(this, path)

    fun batch(): WriteBatch = WriteBatch(this)

    fun runBatch(function: (WriteBatch) -> Unit): Task<Void> = batch().also(function).commit()

    /**
     * Runs the function once, at once, on the calling thread and under the lock, and returns a
     * finished Task; the real SDK runs it off the calling thread and may run it again if documents
     * it read change meanwhile.
     */
    fun <T> runTransaction(function: (Transaction) -> T): Task<T> = try {
        val result = synchronized(this) {
            val transaction = Transaction(this)
            function(transaction).also { apply(transaction.writes) }
        }
        Tasks.forResult(result)
    } catch (error: Exception) {
        Tasks.forException(error)
    }

    internal fun read(path: String): DocumentSnapshot = synchronized(this) {
        DocumentSnapshot(DocumentReference(this, path), documents[path])
    }

    internal fun run(query: Query): QuerySnapshot = synchronized(this) {
        val prefix = query.path + "/"
        val matches = documents.subMap(prefix, prefix + Char.MAX_VALUE).filter { (path, data) ->
            !path.substring(prefix.length).contains('/') &&
                query.filters.all { (field, value) -> data[field] == normalize(value) }
        }.entries.take(query.limit?.toInt() ?: Int.MAX_VALUE)
        QuerySnapshot(matches.map { (path, data) -> DocumentSnapshot(DocumentReference(this, path), data) })
    }

    /** Applies every write or, when one fails, none of them; then tells the listeners. */
    internal fun apply(writes: List<Write>) {
        synchronized(this) {
            val staged = HashMap<String, Map<String, Any?>?>()
            for (write in writes) {
                val current = if (write.path in staged) staged[write.path] else documents[write.path]
                staged[write.path] = when (write.kind) {
                    Write.Kind.DELETE -> null
                    // A FieldValue.delete() in a plain set just drops that field here; the real
                    // SDK rejects the write, as it allows that value only in update or a merging
                    // set.
                    Write.Kind.SET -> merge(emptyMap(), write.data)
                    Write.Kind.MERGE -> merge(current.orEmpty(), write.data)
                    Write.Kind.UPDATE -> merge(
                        current ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: ${write.path}"),
                        write.data
                    )
                }
            }
            staged.forEach { (path, data) -> if (data == null) documents.remove(path) else documents[path] = data }
        }
        notifyListeners()
    }

    internal fun deleteTree(path: String) {
        synchronized(this) { documents.keys.removeAll { it == path || it.startsWith("$path/") } }
        notifyListeners()
    }

    internal fun listen(query: Query, callback: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration {
        val listener = QueryListener(query, callback)
        synchronized(this) { listeners += listener }
        deliver(listener)
        return ListenerRegistration { synchronized(this) { listeners -= listener } }
    }

    private fun notifyListeners() = synchronized(this) { listeners.toList() }.forEach(::deliver)

    private fun deliver(listener: QueryListener) {
        val snapshot = run(listener.query)
        val contents = snapshot.documents.map { it.id to it.data }
        if (contents == listener.lastContents) return
        listener.lastContents = contents
        mainHandler.post {
            if (synchronized(this) { listener in listeners }) listener.callback(snapshot, null)
        }
    }

    /**
     * Keys are taken whole, so an update key such as "a.b" makes a top-level field with that
     * literal name; the real update writes field b inside map a.
     */
    private fun merge(base: Map<String, Any?>, changes: Map<String, Any?>): Map<String, Any?> {
        val result = LinkedHashMap(base)
        changes.forEach { (field, value) ->
            if (value === FieldValue.DELETE) result.remove(field) else result[field] = normalize(value)
        }
        return result
    }

    internal class QueryListener(
        val query: Query,
        val callback: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit
    ) {
        var lastContents: List<Pair<String, Map<String, Any>?>>? = null
    }

    companion object {
        private val sharedInstance by lazy { FirebaseFirestore() }

        fun getInstance(): FirebaseFirestore = sharedInstance

        /** Stores numbers the way Firestore hands them back: whole numbers as Long, others as Double. */
        internal fun normalize(value: Any?): Any? = when (value) {
            // Stored as a Long of epoch milliseconds here; the real SDK stores a Timestamp and
            // hands back a Timestamp object.
            FieldValue.SERVER_TIMESTAMP -> System.currentTimeMillis()
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            is Map<*, *> -> value.entries.associate { (key, item) -> key.toString() to normalize(item) }
            is Iterable<*> -> value.map(::normalize)
            is Array<*> -> value.map(::normalize)
            else -> value
        }
    }
}

internal class Write(val kind: Kind, val path: String, val data: Map<String, Any?> = emptyMap()) {
    enum class Kind { SET, MERGE, UPDATE, DELETE }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    internal val filters: List<Pair<String, Any?>> = emptyList(),
    internal val limit: Long? = null
) {
    fun whereEqualTo(field: String, value: Any?): Query = Query(firestore, path, filters + (field to value), limit)

    fun limit(limit: Long): Query = Query(firestore, path, filters, limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(firestore.run(this))

    fun addSnapshotListener(listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration =
        firestore.listen(this, listener)
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(id: String): DocumentReference = DocumentReference(firestore, "$path/$id")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String): CollectionReference = CollectionReference(firestore, "$path/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.read(path))

    fun set(data: Map<String, Any?>): Task<Void> = commit(Write(Write.Kind.SET, path, data))

    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> =
        commit(Write(if (options.merge) Write.Kind.MERGE else Write.Kind.SET, path, data))

    fun update(data: Map<String, Any?>): Task<Void> = commit(Write(Write.Kind.UPDATE, path, data))

    fun delete(): Task<Void> = commit(Write(Write.Kind.DELETE, path))

    private fun commit(write: Write): Task<Void> = firestore.batch().also { it.writes += write }.commit()
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    val id: String get() = reference.id

    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? get() = fields?.let { LinkedHashMap(it) as Map<String, Any> }

    fun exists(): Boolean = fields != null

    /**
     * Looks up a top-level key only, so a dotted path such as "a.b" gives null; the real get
     * follows the path into nested maps.
     */
    fun get(field: String): Any? = fields?.get(field)

    fun getString(field: String): String? = fields?.get(field) as? String

    fun getLong(field: String): Long? = (fields?.get(field) as? Number)?.toLong()

    fun getBoolean(field: String): Boolean? = fields?.get(field) as? Boolean

    /** Maps the fields onto the class by name; fields the class lacks are ignored. */
    fun <T> toObject(type: Class<T>): T? = fields?.let { gson.fromJson(gson.toJsonTree(it), type) }

    private companion object {
        val gson = Gson()
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    internal val writes = mutableListOf<Write>()

    fun set(reference: DocumentReference, data: Map<String, Any?>): WriteBatch =
        apply { writes += Write(Write.Kind.SET, reference.path, data) }

    fun update(reference: DocumentReference, data: Map<String, Any?>): WriteBatch =
        apply { writes += Write(Write.Kind.UPDATE, reference.path, data) }

    fun delete(reference: DocumentReference): WriteBatch = apply { writes += Write(Write.Kind.DELETE, reference.path) }

    fun commit(): Task<Void> = try {
        firestore.apply(writes)
        Tasks.forResult(null)
    } catch (error: Exception) {
        Tasks.forException(error)
    }
}

class Transaction internal constructor(private val firestore: FirebaseFirestore) {
    internal val writes = mutableListOf<Write>()

    fun get(reference: DocumentReference): DocumentSnapshot = firestore.read(reference.path)

    fun update(reference: DocumentReference, data: Map<String, Any?>): Transaction =
        apply { writes += Write(Write.Kind.UPDATE, reference.path, data) }
}

class FieldValue private constructor() {
    companion object {
        internal val SERVER_TIMESTAMP = FieldValue()
        internal val DELETE = FieldValue()

        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP

        fun delete(): FieldValue = DELETE
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        fun merge(): SetOptions = SetOptions(true)
    }
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

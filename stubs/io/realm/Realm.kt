// Stand-in for Realm (io.realm:realm-android-library): its native core does not load on the JVM
// that Robolectric runs on. A small working store with only the members this app calls: every
// instance of one configuration shares the same objects, and each commit writes them to a file in
// the app's files directory, so they outlive the process.
package io.realm

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

abstract class RealmObject : Serializable

class RealmConfiguration private constructor(val name: String) {
    class Builder {
        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun build() = RealmConfiguration("default.realm")
    }
}

class Realm private constructor(private val file: File, private val objects: MutableList<RealmObject>) {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <T : RealmObject> where(clazz: Class<T>) = RealmQuery(this, clazz)

    /** Changes go straight to the shared objects; commitTransaction writes them out. */
    fun beginTransaction() {}

    fun commitTransaction() {
        ObjectOutputStream(file.outputStream()).use { it.writeObject(ArrayList(objects)) }
    }

    /** Every commit has already written the objects out, so no handle stays open to release. */
    fun close() {}

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        transaction.execute(this)
        commitTransaction()
    }

    /**
     * No open transaction is required here, unlike Realm, which throws IllegalStateException when
     * createObject runs outside a write transaction.
     */
    fun <T : RealmObject> createObject(clazz: Class<T>): T {
        val created = clazz.getDeclaredConstructor().newInstance()
        objects.add(created)
        return created
    }

    internal fun <T : RealmObject> all(clazz: Class<T>): List<T> = objects.filterIsInstance(clazz)

    internal fun delete(removed: Collection<RealmObject>) {
        objects.removeAll { kept -> removed.any { it === kept } }
    }

    companion object {
        private var context: Context? = null
        private val stores = HashMap<String, MutableList<RealmObject>>()

        fun init(context: Context) {
            this.context = context.applicationContext
        }

        fun getInstance(configuration: RealmConfiguration): Realm {
            val appContext = checkNotNull(context) { "Call Realm.init(context) first" }
            val file = File(appContext.filesDir, configuration.name)
            return Realm(file, stores.getOrPut(file.absolutePath) { load(file) })
        }

        @Suppress("UNCHECKED_CAST")
        private fun load(file: File): MutableList<RealmObject> {
            if (!file.exists()) return ArrayList()
            return ObjectInputStream(file.inputStream()).use { it.readObject() as ArrayList<RealmObject> }
        }
    }
}

class RealmQuery<T : RealmObject> internal constructor(private val realm: Realm, private val clazz: Class<T>) {
    private val conditions = ArrayList<(T) -> Boolean>()

    /** Keeps the objects whose field of that name holds value. */
    fun equalTo(fieldName: String, value: Int): RealmQuery<T> {
        val field = clazz.getDeclaredField(fieldName).apply { isAccessible = true }
        conditions.add { field.get(it) == value }
        return this
    }

    /**
     * The list is a copy taken now, unlike Realm's results, which update live as the data changes.
     */
    fun findAll() = RealmResults(realm, realm.all(clazz).filter { item -> conditions.all { it(item) } }.toMutableList())
}

class RealmResults<T : RealmObject> internal constructor(private val realm: Realm, private val items: MutableList<T>) : AbstractList<T>() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]

    fun deleteAllFromRealm(): Boolean {
        realm.delete(items)
        val deleted = items.isNotEmpty()
        items.clear()
        return deleted
    }
}

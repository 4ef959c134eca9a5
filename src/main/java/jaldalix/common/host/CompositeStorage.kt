/*
 * Layers one primary key-value store over an optional list of fallback stores, behind the same
 * KeyValueStorage interface it implements. Every method first passes its arguments to
 * PatchProxy.proxy together with the shared static changeQuickRedirect. When that call returns a
 * non-null object, the method returns that object's result (or simply returns, if it has no value)
 * and skips its own storage logic. Otherwise the typed getters ask mainStorage, then each
 * secondary storage in list order, and copy the first hit into mainStorage so later reads stop at
 * the main store. Removal, clearing and initialization are forwarded to mainStorage first and then
 * to every secondary.
 */
package jaldalix.common.host

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor

/**
 * Reads from [mainStorage] first and falls back to the secondary storages; a value found in a
 * secondary storage is copied into [mainStorage]. Writes only go to [mainStorage], while removals,
 * clears and initialization reach every storage.
 */
class CompositeStorage(@JvmField val mainStorage: KeyValueStorage, secondaryStorage: List<KeyValueStorage>?) :
    KeyValueStorage, StorageComponent {
    /**
     * Null and empty both mean no fallback: every loop uses ?.forEach, so a null list goes
     * straight to the default value, or does nothing.
     */
    private val secondaryStorages = secondaryStorage
    /**
     * Reads only mainStorage, so a key held only in a secondary store is absent from the returned
     * map. The cast requires mainStorage.getAll to return a HashMap instance.
     */
    fun getAllAsHashMap(repo: String): HashMap<String, Any> {
        val result = PatchProxy.proxy(arrayOf(repo), this, changeQuickRedirect, false,
            "613ea46ac7c7c5e80f31965867e1d3af")
        // A non-null proxy result means the redirect handled the call, and its result field
        // becomes this method's return value.
        if (result != null) {
            return result.result as HashMap<String, Any>
        }
        return mainStorage.getAll(repo) as HashMap<String, Any>
    }

    /**
     * Delegates to getAllAsHashMap, which runs its own proxy check with the same arguments before
     * reading mainStorage.
     */
    override fun getAll(repo: String): MutableMap<String, *> {
        val result = PatchProxy.proxy(arrayOf(repo), this, changeQuickRedirect, false,
            "613ea46ac7c7c5e80f31965867e1d3af")
        if (result != null) {
            return result.result as MutableMap<String, *>
        }
        return getAllAsHashMap(repo)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
            "57f2f60da83664bc48f92b19a3da5110")
        if (result != null) {
            return result.result as String?
        }
        // Checking contains before reading separates a stored value that equals defValue from a
        // missing key. It also keeps a hit in the main store from being written back again.
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getString(repo, key, defValue)
        }

        // Example: main lacks key k, and secondaries [A, B] hold it as "a" and "b". A is asked
        // first, "a" is written into main and returned, and B is never read. The next call finds k
        // in main at the check above.
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getString(repo, key, defValue)
                // putString accepts String?, so if the secondary store returned null, that null is
                // copied into main unchanged.
                mainStorage.putString(repo, key, value)
                // forEach is inline, so this return leaves getString itself. Only the first
                // storage that holds the key is read.
                return value
            }
        }

        // Reached when no storage holds the key, and in that case nothing is written to any store.
        return defValue
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
            "6d8a8eda32119a61082da8620c075c74")
        if (result != null) {
            return result.result as Int
        }
        // Same order and migration as getString: main first, then the secondaries in list order,
        // with the first hit copied into main.
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getInt(repo, key, defValue)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getInt(repo, key, defValue)
                mainStorage.putInt(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
            "154ed5bc306947b943eef4dc3125e36d")
        if (result != null) {
            return result.result as Long
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getLong(repo, key, defValue)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getLong(repo, key, defValue)
                mainStorage.putLong(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
            "32a1ec1590d9b878eb43d185c767d905")
        if (result != null) {
            return result.result as Float
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getFloat(repo, key, defValue)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getFloat(repo, key, defValue)
                mainStorage.putFloat(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        // the patch dispatcher receives booleans as bytes
        val result = PatchProxy.proxy(arrayOf(repo, key, (if (defValue) 1 else 0).toByte()), this,
            changeQuickRedirect, false, "b91ddd94c6ca3b5fbe8d014b43c4225c")
        // Boolean arguments reach the dispatcher as bytes, but the redirected result is still cast
        // directly to Boolean.
        if (result != null) {
            return result.result as Boolean
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBoolean(repo, key, defValue)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getBoolean(repo, key, defValue)
                mainStorage.putBoolean(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
            "afbac13259daec2c62eaea2a9515bfc2")
        if (result != null) {
            return result.result as ByteArray
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBytes(repo, key, defValue)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val value = storage.getBytes(repo, key, defValue)
                // Migration writes through mainStorage only and leaves the secondary's entry in
                // place. That is why remove and clear must reach every store to delete a key
                // fully.
                mainStorage.putBytes(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun getStringSet(
        repo: String,
        key: String,
        defValues: Set<String>
    ): Set<String>? {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValues), this, changeQuickRedirect, false,
            "9313dc2681f064a98c60325515d84d66")
        if (result != null) {
            return result.result as Set<String>?
        }
        // Unlike the other getters, this one can return null, either from the redirect or from a
        // store. A miss returns the non-null defValues.
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getStringSet(repo, key, defValues)
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                val values = storage.getStringSet(repo, key, defValues)
                // putStringSet takes a nullable set, so a null read from a secondary is copied
                // into main as is.
                mainStorage.putStringSet(repo, key, values)
                return values
            }
        }
        return defValues
    }

    /**
     * Writes touch only mainStorage. Because every getter checks main first, a put here hides any
     * older value under the same key in a secondary store.
     */
    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "3555926942924cc429d7a819818e452f") != null) {
            return
        }
        mainStorage.putString(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "cdc1827cf22b8e48442794cd33a99459") != null) {
            return
        }
        mainStorage.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "ed995bdf2363b3f729ed95754894492f") != null) {
            return
        }
        mainStorage.putLong(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "3b9dda1fc760defa357d80dc5f2fb30d") != null) {
            return
        }
        mainStorage.putFloat(repo, key, value)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        // As in getBoolean, the flag goes to the dispatcher as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf(repo, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect,
                false, "513e274e0d1f6acb2a1581abeef1c44f") != null) {
            return
        }
        mainStorage.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "7d170e5bf00b60a09bf335ab327901a6") != null) {
            return
        }
        mainStorage.putBytes(repo, key, value)
    }

    /**
     * The key is nullable here, unlike the other puts, and is passed to mainStorage unchanged.
     */
    override fun putStringSet(repo: String, key: String?, value: Set<String>?) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                "33416087b5123631e822559eeab22211") != null) {
            return
        }
        mainStorage.putStringSet(repo, key, value)
    }

    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(arrayOf(repo, key), this, changeQuickRedirect, false,
                "ea941d2f0c5dcb99ba8d8eddf31e18b0") != null) {
            return
        }
        // The secondaries must be covered too. Otherwise the next read would find the key in a
        // fallback store and copy it back into mainStorage.
        mainStorage.remove(repo, key)
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            storage.remove(repo, key)
        }
    }

    override fun contains(repo: String, key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(repo, key), this, changeQuickRedirect, false,
            "91630177339eff98327551f43d6fc47d")
        if (result != null) {
            return result.result as Boolean
        }
        // Returns true as soon as any store holds the key, without migrating it. A later getter
        // call is what copies the value into mainStorage.
        if (mainStorage.contains(repo, key)) {
            return true
        }
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            if (storage.contains(repo, key)) {
                return true
            }
        }
        return false
    }

    override fun clear(repo: String) {
        if (PatchProxy.proxy(arrayOf(repo), this, changeQuickRedirect, false,
                "9e82215fd0047f1acd33ba3b13bdc80f") != null) {
            return
        }
        // Clears the repo in main first, then in each secondary in list order. Missing any store
        // would let its data reappear through the read fallback.
        mainStorage.clear(repo)
        secondaryStorages?.forEach { storage: KeyValueStorage ->
            storage.clear(repo)
        }
    }

    override fun initialize(context: Context, debugs: List<String>?, executor: Executor) {
        if (PatchProxy.proxy(arrayOf(context, debugs, executor), this, changeQuickRedirect, false,
                "6c245fd4721af4c40f0ba101e13f722c") != null) {
            return
        }
        // Every store receives the same context, debug list and executor, mainStorage before the
        // secondaries.
        mainStorage.initialize(context, debugs, executor)
        secondaryStorages?.forEach { storage ->
            storage.initialize(context, debugs, executor)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

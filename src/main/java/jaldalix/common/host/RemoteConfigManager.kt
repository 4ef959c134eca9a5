/*
 * Keeps remote configs in a CompositeStorage built from the host's main and secondary storages,
 * and refreshes them from requests the host supplies. Construction sets up logging, picks an
 * executor and initializes the storage. Each update round then runs the requests on the executor,
 * writes the returned configs into one fixed repo, prunes stored keys missing from the round, and
 * calls the listeners registered per key. The shared initialized flag decides whether a new
 * listener runs at once or waits until its key arrives or the round ends. Every method first
 * offers the call to PatchProxy, and a non-null return replaces the method's own work.
 */
package jaldalix.common.host

import android.content.Context
import android.os.SystemClock
import com.bytedance.ttgame.library.luffy.adapter.RequestData
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class RemoteConfigManager(private val context: Context, val config: HostConfig) :
    RemoteConfigStore {

    /**
     * Companion state is shared by the whole JVM, not held per manager. Once any instance finishes
     * a round, listeners added to any instance are called immediately.
     */
    companion object {
        /**
         * This is passed to each PatchProxy call in this class, including the calls inside the
         * nested update runnables.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Set once the first update round has finished requesting configs.
        @JvmStatic
        val initialized: AtomicBoolean = AtomicBoolean(false)
    }

    val TAG = "Internal"

    /**
     * Holds listeners waiting for their key, one per key. A second registration under the same key
     * before delivery replaces the first. Each entry is removed right after its onUpdate runs, so
     * it fires at most once from this map.
     */
    val listeners: ConcurrentHashMap<String, RemoteConfigListener> = ConcurrentHashMap()
    /**
     * Counts the requests in the current round whose data is still to be stored. It is set to the
     * request count when a round starts and decremented for each non-null response. Pruning is
     * triggered when it reaches zero.
     */
    val pendingCount: AtomicInteger = AtomicInteger(0)
    /**
     * Collects the keys returned during the current round, which removeOfflineConfigs uses to
     * decide what to keep. The update round clears and refills it while holding its monitor.
     */
    val requestedKeys: ArrayList<String> = ArrayList()
    /**
     * Runs both the update round and the follow-up listener flush. When the host gives no
     * executor, it falls back to a two-thread pool.
     */
    var executor: Executor
    private val repository: CompositeStorage

    init {
        // The logger is installed first, so the LogFacade calls made later in this class go to the
        // host implementation.
        config.logger?.let {
            LogFacade.setImplementation(it)
        }
        executor = config.executor ?: Executors.newFixedThreadPool(2)
        // mainStorage is required: a null value throws NullPointerException here and construction
        // fails.
        val mainStorage = config.mainStorage!!
        val secondaryStorage = config.secondaryStorage
        repository = CompositeStorage(mainStorage, secondaryStorage)
        // The preloads and the executor are handed to the storage during construction, before any
        // read or write goes through this class.
        repository.initialize(context, config.preloads, executor)
    }

    /**
     * Returns immediately and does all its work on the executor, so a caller cannot wait for the
     * round to finish through this method.
     */
    override fun update() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "a10e9d6681085fc8778cb8d962e7b6b6") != null) {
            return
        }
        executor.execute(object : Runnable {
            override fun run() {
                // Inside the anonymous object, this is the Runnable rather than the manager, so
                // the patch hook receives the task as its receiver.
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "04b91f7e545ea35a3ae3daf6084dee60") != null) {
                    return
                }
                val start = SystemClock.uptimeMillis()
                // Holding the requestedKeys monitor keeps each round's clear, fill and prune
                // together, so two overlapping update calls cannot mix their key lists. When
                // config.requests is null, the block does nothing, yet the round is still marked
                // done below.
                synchronized(requestedKeys) { config.requests?.let { requests ->
                    pendingCount.set(requests.size)
                    requestedKeys.clear()
                    // Requests run one after another on this thread, and each response's stored
                    // keys join the round's list. Example with three requests that all return
                    // data: the count goes 3, 2, 1, 0, and pruning runs once, right after the
                    // third response is stored.
                    for (request in requests) {
                        request.request()?.let {
                            requestedKeys.addAll(storeRequestConfigs(it))
                            if (pendingCount.decrementAndGet() == 0) {
                                removeOfflineConfigs()
                            }
                        }
                    }
                } }
                // The flag is set only after the request loop, so listeners added during the loop
                // still wait in the map. compareAndSet leaves the flag true on later rounds.
                initialized.compareAndSet(false, true)
                // A second task runs the listeners whose key did not arrive in this round, so they
                // are still called once after the round completes.
                executor.execute(object : Runnable {
                    override fun run() {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(),
                                this,
                                changeQuickRedirect,
                                false,
                                "f829b0b7817ace399c6b3ba29196cc39"
                            ) != null
                        ) {
                            return
                        }
                        try {
                            // ConcurrentHashMap iteration tolerates removing the current entry. A
                            // listener that throws ends the loop without being removed, and the
                            // remaining entries stay in the map until a later round.
                            listeners.forEach { entry ->
                                entry.value.onUpdate()
                                listeners.remove(entry.key)
                                LogFacade.logVerbose(TAG, "call back for ${entry.key} after requested")
                            }
                        } catch (t: Throwable) {
                            LogFacade.logError(TAG, "call back left listener failed, $t")
                        }
                    }
                })
                // The logged cost covers the request loop and the scheduling of the flush, not the
                // flush itself, which runs as a separate task.
                LogFacade.logDebug(TAG, "update configs cost ${SystemClock.uptimeMillis() - start}ms")
            }
        })
    }

    /**
     * Called from the update loop while the requestedKeys monitor is held. An empty key list skips
     * pruning, so a round that stored nothing never wipes the repo.
     */
    fun removeOfflineConfigs() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "76ca9e2578fa30744d6e4477b8d44e81") != null) {
            return
        }
        if (requestedKeys.size > 0) {
            try {
                val localKeys = repository.mainStorage.getAll("_gsdk_remote_config_repo").keys
                // Pruning runs only when the repo holds more keys than the round returned.
                // Example: stored a, b, c, d with a, b, c requested removes d. Stored a, b, x with
                // a, b, c requested removes nothing, because 3 is not greater than 3.
                if (localKeys.size > requestedKeys.size) {
                    // Delete offline configs.
                    localKeys.forEach { key ->
                        if (!requestedKeys.contains(key)) {
                            repository.mainStorage.remove("_gsdk_remote_config_repo", key)
                            LogFacade.logWarn(TAG, "config $key deleted because of it is offline")
                        }
                    }
                }
            } catch (t: Throwable) {
                LogFacade.logError(TAG, "removeOfflineConfigs failed $t")
            }
        }
    }

    /**
     * A null listener is ignored. Before the first round completes, the listener waits under its
     * key and replaces any earlier one. Afterwards it runs immediately on the caller's thread, and
     * any exception it throws is logged rather than passed on.
     */
    override fun addRemoteConfigListener(key: String, listener: RemoteConfigListener?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(key, listener),
                this,
                changeQuickRedirect,
                false,
                "4939fd4e63b4993efaf39a9c0d246a5b"
            ) != null
        ) {
            return
        }
        if (listener != null) {
            try {
                if (initialized.get()) {
                    listener.onUpdate()
                    LogFacade.logVerbose(TAG, "call back for $key directly")
                } else {
                    listeners[key] = listener
                }
            } catch (t: Throwable) {
                LogFacade.logError(TAG, "addRemoteConfigListener failed, $t")
            }
        }
    }

    /**
     * Writes each config of a response into the fixed remote config repo and returns the
     * response's keys for the round's key list. A null, unsuccessful or empty response stores
     * nothing and returns an empty list.
     */
    fun storeRequestConfigs(data: RequestData?): List<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, "03b141ee207f31ee72c5c2927ab24eb8")
        if (result != null) {
            return result.result as List<String>
        }
        if (data == null) {
            LogFacade.logError(TAG, "storeRequestConfigs failed, data is null")
            return emptyList()
        }
        // Destructuring takes the first component as the success flag and the third as the config
        // map; the second component is unused.
        val (success, _, configs) = data
        if (success && configs != null && !configs.isEmpty()) {
            // Each value is stored as the string that optString gives, so a value 5 becomes "5"
            // and a nested object becomes its JSON text.
            val configJson = JSONObject(configs)
            configJson.keys().forEach { key ->
                try {
                    repository.mainStorage
                        .putString("_gsdk_remote_config_repo", key, configJson.optString(key))
                } catch (t: Throwable) {
                    LogFacade.logError(TAG, "storeRequestConfigs failed, $t")
                }
                try {
                    // A waiting listener fires as soon as its key is written, on the update
                    // thread. It is then removed, so the end-of-round flush does not call it
                    // again.
                    listeners[key]?.let {
                        it.onUpdate()
                        listeners.remove(key)
                        LogFacade.logVerbose(TAG, "call back for $key when requested")
                    }
                } catch (t: Throwable) {
                    LogFacade.logError(TAG, "callback failed")
                }
            }
            LogFacade.logDebug(TAG, "successfully store ${configs.size} configs.")
            // Returns every key of the response even if some writes failed, so those keys still
            // count as present when pruning.
            return configs.keys.toList()
        }
        return emptyList()
    }

    /**
     * Reads go to the repository unless the patch hook supplies a result. getAll returns whatever
     * the repository's getAllAsHashMap gives.
     */
    override fun getAll(repo: String): MutableMap<String, *> {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo),
            this,
            changeQuickRedirect,
            false,
            "b6041b10dc4516e03b45eb4624ce723e"
        )
        return if (result != null) {
            result.result as MutableMap<String, Any?>
        } else repository.getAllAsHashMap(repo)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValue),
            this,
            changeQuickRedirect,
            false,
            "f14c004a21b989ad4cb93dd19066acb1"
        )
        return if (result != null) {
            result.result as String?
        } else repository.getString(repo, key, defValue)

    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValue),
            this,
            changeQuickRedirect,
            false,
            "be1c6be7fb6518004624fc6b8cd3be56"
        )
        return if (result != null) {
            result.result as Int
        } else repository.getInt(repo, key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValue),
            this,
            changeQuickRedirect,
            false,
            "b30f669c04a0f682baa684427142166d"
        )
        return if (result != null) {
            result.result as Long
        } else repository.getLong(repo, key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValue),
            this,
            changeQuickRedirect,
            false,
            "7314ff239966a89bb56a0d22585be39e"
        )
        return if (result != null) {
            result.result as Float
        } else repository.getFloat(repo, key, defValue)
    }

    /**
     * The patch hook receives the boolean as a byte, 1 for true and 0 for false, while the
     * repository still gets the Boolean itself.
     */
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, if (defValue) 1.toByte() else 0.toByte()),
            this,
            changeQuickRedirect,
            false,
            "9f69db92a9fed5759f4094058db8ed2c"
        )
        return if (result != null) {
            result.result as Boolean
        } else repository.getBoolean(repo, key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValue),
            this,
            changeQuickRedirect,
            false,
            "80ce4ee73a3643d12e63b75cbf51c6cf"
        )
        return if (result != null) {
            result.result as ByteArray?
        } else repository.getBytes(repo, key, defValue)
    }

    override fun getStringSet(
        repo: String,
        key: String,
        defValues: Set<String>
    ): Set<String>? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key, defValues),
            this,
            changeQuickRedirect,
            false,
            "8ce38ef4bb60dd4cd4f1f890366003c9"
        )
        return if (result != null) {
            result.result as Set<String>?
        } else repository.getStringSet(repo, key, defValues)
    }

    /**
     * Writes skip the repository entirely when the hook returns non-null. Otherwise they pass
     * straight through, with no listener callbacks and no key tracking.
     */
    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "21ed44620747acba6c13b1e5558f4ef4"
            ) != null
        ) {
            return
        }
        repository.putString(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "d8272be2039f2b25d6c6d3e538f8459f"
            ) != null
        ) {
            return
        }
        repository.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "aefd0fdce1c65e930d4fca77ceec89b2"
            ) != null
        ) {
            return
        }
        repository.putLong(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "b64732c3f43f9dc11f8007276b888b15"
            ) != null
        ) {
            return
        }
        repository.putFloat(repo, key, value)
    }

    /**
     * As in getBoolean, the hook receives the value as the byte 1 or 0.
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, if (value) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                "e148409273d8cc69346fece91f72593b"
            ) != null
        ) {
            return
        }
        repository.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "7b413bd508cc81bab202db58329aaf89"
            ) != null
        ) {
            return
        }
        repository.putBytes(repo, key, value)
    }

    /**
     * Unlike the other setters, key and value may be null here and are passed on as given.
     */
    override fun putStringSet(repo: String, key: String?, value: MutableSet<String>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "e785cd6da30fd145fe2117cc4659ebdd"
            ) != null
        ) {
            return
        }
        repository.putStringSet(repo, key, value)
    }

    /**
     * Removal goes straight to the repository and touches neither requestedKeys nor the listener
     * map.
     */
    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key),
                this,
                changeQuickRedirect,
                false,
                "043b542e5cf7a87c8b0e79a6234d403f"
            ) != null
        ) {
            return
        }
        repository.remove(repo, key)
    }

    override fun contains(repo: String, key: String): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(repo, key),
            this,
            changeQuickRedirect,
            false,
            "cd1584d87078b82686246a2aa8f8d4dc"
        )
        return if (result != null) {
            result.result as Boolean
        } else repository.contains(repo, key)
    }

    /**
     * Clearing a repo through here does not reset initialized, so listeners added afterwards still
     * run at once.
     */
    override fun clear(repo: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo),
                this,
                changeQuickRedirect,
                false,
                "c4cdc653937507c3771bffcb8f03e9a2"
            ) != null
        ) {
            return
        }
        repository.clear(repo)
    }
}

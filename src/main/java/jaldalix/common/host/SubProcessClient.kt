/*
 * Serves a secondary process. Construction copies the HostConfig logger into LogFacade and builds
 * and initializes a CompositeStorage from the config's main and secondary storage; every
 * LuffyClient read, write, remove and clear then delegates to that storage. Remote-config
 * listeners are notified at once when initialized is set or the host process reports success
 * through its content provider; otherwise one delayed ConfigUpdateTask notifies them after a
 * second. update() only logs an error. Each public method first offers the call to PatchProxy,
 * whose non-null result replaces the method body.
 */
package jaldalix.common.host

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Client used in a secondary process: reads and writes go straight to the local CompositeStorage,
 * and readiness is asked of the host process through a content provider.
 */
class SubProcessClient(private val context: Context, private val config: HostConfig) : RemoteConfigClient, RemoteConfigStore {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val TAG = "InternalSub"

    /**
     * Single-threaded scheduler used here only to run delayed ConfigUpdateTask notifications, one
     * second after registration.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Starts false; while false, addRemoteConfigListener asks the host process for readiness
     * before notifying, and once true the listener is notified straight away.
     */
    private val initialized = AtomicBoolean(false)
    private var storageManager: CompositeStorage

    /**
     * The logger goes into LogFacade before storage is built, so anything logged through LogFacade
     * during storage setup uses the configured logger; a null logger leaves LogFacade as it was.
     */
    init {
        if (config.logger != null) {
            LogFacade.setImplementation(config.logger)
        }
        // Throws NullPointerException if the config has no main storage; HostConfigBuilder.build()
        // normally prevents that by validating first.
        val mainStorage = config.mainStorage!!
        val minorStorage = config.secondaryStorage
        storageManager = CompositeStorage(mainStorage, minorStorage)
        val preloads = config.preloads
        var executor: Executor? = config.executor
        // Without a configured executor, a new pool of two threads is created for storage
        // initialization.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2)
        }
        // Storage is initialized once, here in the constructor, with the config's preload names,
        // which may be null, and the chosen executor.
        storageManager.initialize(context, preloads, executor)
    }

    override fun addRemoteConfigListener(key: String, listener: RemoteConfigListenerWrapper?) {
        if (PatchProxy.proxy(arrayOf(key, listener), this, changeQuickRedirect, false,
                    "d9290bd015c74874521334a68c882479") != null) {
            return
        }
        try {
            if (!initialized.get()) {
                val result = queryRemoteBundle()
                // A null Bundle counts as success, so the listener is notified now; only an
                // explicit false under the result key delays it. For example, a Bundle with
                // result=false schedules one ConfigUpdateTask that calls onUpdate after 1000 ms,
                // whatever the host's state is by then.
                val fetchSucceed = if (result != null) result.getBoolean("result") else true
                if (fetchSucceed) {
                    listener?.onUpdate()
                } else {
                    // Not ready yet: notify the listener once more after a short delay
                    scheduler.schedule(ConfigUpdateTask(listener), 1000, TimeUnit.MILLISECONDS)
                }
            } else {
                listener?.onUpdate()
            }
        } catch (t: Throwable) {
            // Any failure in this block, including one thrown by the content provider call or by
            // the listener, is logged and swallowed, so it does not reach the caller.
            LogFacade.logError(TAG, "addRemoteConfigListener failed, $t")
        }
    }

    override fun update() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,
                    "0f7b5b66fc7674ecf950bd96ef0675e0") != null) {
            return
        }
        // Settings cannot be refreshed from a secondary process; the call only logs an error and
        // does nothing else.
        LogFacade.logError(TAG, "you can not update settings under sub process!")
    }

    override fun getAll(repo: String): Map<String, Any?>? {
        val result = PatchProxy.proxy(arrayOf(repo), this, changeQuickRedirect, false,
                "732ab8cdfa9c02e2e04e08d8cad9e68b")
        if (result != null) {
            return result.result as Map<String, Any?>?
        }
        // Delegates to the composite storage; the map returned is whatever getAllAsHashMap builds
        // for this repository.
        return storageManager.getAllAsHashMap(repo)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
                "d35954a15e57ff94a8f8e6351f949089")
        if (result != null) {
            return result.result as String?
        }
        return storageManager.getString(repo, key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
                "b354922dbe152e6638a083f330c2b966")
        if (result != null) {
            return result.result as Int
        }
        return storageManager.getInt(repo, key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
                "3a5e4871c82a99f7541599c832534cf9")
        if (result != null) {
            return result.result as Long
        }
        return storageManager.getLong(repo, key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
                "dfc1c0d594c1657e74dc261c9f186bd2")
        if (result != null) {
            return result.result as Float
        }
        return storageManager.getFloat(repo, key, defValue)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        // The Boolean default is passed to PatchProxy as a byte, 1 for true and 0 for false, while
        // storage still receives the Boolean itself.
        val result = PatchProxy.proxy(arrayOf(repo, key, (if (defValue) 1 else 0).toByte()), this,
                changeQuickRedirect, false, "75497493d71c84b33aee8fb46b2b0448")
        if (result != null) {
            return result.result as Boolean
        }
        return storageManager.getBoolean(repo, key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray? {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValue), this, changeQuickRedirect, false,
                "05f98bcfaa79436e5eaea28a8f595087")
        if (result != null) {
            return result.result as ByteArray?
        }
        return storageManager.getBytes(repo, key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>? {
        val result = PatchProxy.proxy(arrayOf(repo, key, defValues), this, changeQuickRedirect, false,
                "04ff66db0bf75951c8ef866e4ae76fa9")
        if (result != null) {
            return result.result as Set<String>?
        }
        return storageManager.getStringSet(repo, key, defValues)
    }

    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "be748bc3246055e1bcf438d2fc4f9802") != null) {
            return
        }
        storageManager.putString(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "1c2a7831aff0da4af00b7e5034792e73") != null) {
            return
        }
        storageManager.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "6f281953f1f7220dc4e62c0e0fefab63") != null) {
            return
        }
        storageManager.putLong(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "c25b5cc9d4edb638269bda6d304d29fd") != null) {
            return
        }
        storageManager.putFloat(repo, key, value)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        // As in getBoolean, the value goes to PatchProxy as a byte 1 or 0.
        if (PatchProxy.proxy(arrayOf(repo, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect,
                    false, "fee819df041c0c1a643d69103a92f0c3") != null) {
            return
        }
        storageManager.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "640fb2068acd14b86be3a6f4d7f5f107") != null) {
            return
        }
        storageManager.putBytes(repo, key, value)
    }

    override fun putStringSet(repo: String, key: String?, value: Set<String>?) {
        if (PatchProxy.proxy(arrayOf(repo, key, value), this, changeQuickRedirect, false,
                    "241cbb7cbde16b2aacd2586361bbb962") != null) {
            return
        }
        // A null key or value is passed to storage unchanged.
        storageManager.putStringSet(repo, key, value)
    }

    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(arrayOf(repo, key), this, changeQuickRedirect, false,
                    "b0b6eb1af0afa19a6597c374f817b00e") != null) {
            return
        }
        storageManager.remove(repo, key)
    }

    override fun contains(repo: String, key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(repo, key), this, changeQuickRedirect, false,
                "227946843c0f3db5d1b2f50c02201b54")
        if (result != null) {
            return result.result as Boolean
        }
        return storageManager.contains(repo, key)
    }

    override fun clear(repo: String) {
        if (PatchProxy.proxy(arrayOf(repo), this, changeQuickRedirect, false,
                    "41f9fb9e36a778fc184e559b43b3eee6") != null) {
            return
        }
        storageManager.clear(repo)
    }

    private fun queryRemoteBundle(): Bundle? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false,
                "d6d8ee645482aed4dc0e7554fcb58d11")
        if (result != null) {
            return result.result as Bundle?
        }
        val hosterUri =
            Uri.parse("content://" + context.packageName + ".library.luffy.provider")
        // A null return is passed back unchanged, which the caller treats as success.
        return context.contentResolver.call(hosterUri, "request", null, null)
    }
}

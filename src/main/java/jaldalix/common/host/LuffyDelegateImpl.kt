/*
 * Adapts a Luffy instance to the host's LuffyDelegate, ConfigReader and ConfigStorage interfaces,
 * so host code reads and writes configuration through one object. initLuffy builds the host config
 * from the storages, a thread pool, the preloaded repo and the lazily created settings request,
 * then hands it to Luffy. updateLuffy puts the host request, wrapped in a RequestAdapter, into
 * that same settings object and then calls luffy.update(). Listener registration wraps host
 * listeners in RemoteUpdateAdapter. The remaining methods pass their arguments straight to Luffy
 * and fall into key-only reads and reads and writes addressed by a repo name.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyRequest
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class LuffyDelegateImpl(private val luffy: Luffy) : LuffyDelegate, ConfigReader, ConfigStorage {
    
    // Registered with Luffy as its request source; the host request behind it is swapped on each update.
    private val settings by lazy(SettingsFactory)
    
    /**
     * The same name is passed as the only preloaded repo in initLuffy.
     */
    override fun getSpRepoName() = "tt_game"
    
    override fun initLuffy(context: Context) {
        val config = HostConfig.HostConfigBuilder()
            .setExecutor(
                Executors.newFixedThreadPool(2)
            )
            .setMainProcess(true)
            .setMainStorage(KevaStorage())
            .setSecondaryStorage(
                listOf(PreferenceStorage())
            )
            .setRequests(
                listOf(settings)
            )
            .setPreloads(
                listOf(getSpRepoName())
            )
            .build()
        
        luffy.init(context, config)
    }
    
    override fun updateLuffy(request: LuffyRequest?) {
        // A null request sets the fallback to null rather than keeping the previous adapter. A
        // non-null request is wrapped so that Luffy sees it as an IRequest.
        settings.fallback = request?.let(::RequestAdapter)
        luffy.update()
    }
    
    override fun addRemoteUpdateListener(
        key: String,
        listener: LuffyUpdateListener?,
        callbackOnMain: Boolean
    ) {
        // A null listener is still registered, because the adapter's safe call makes its onUpdate
        // do nothing.
        luffy.addRemoteUpdateListener(key, RemoteUpdateAdapter(listener), callbackOnMain)
    }
    
    /**
     * Key-only reads like this one take no repo argument, unlike getString, getInt and the other
     * repo-addressed reads below.
     */
    override fun getString2(key: String, fallback: String): String? {
        return luffy.N(key, fallback)
    }
    
    override fun getDouble(key: String, defValue: Double): Double {
        return luffy.a(key, defValue)
    }
    
    override fun getStringSet2(
        repo: String,
        key: String,
        defValues: MutableSet<String>
    ): MutableSet<String>? {
        // This shares an overloaded name with the calls in getBytes2 and getDouble, and Kotlin
        // picks the target by parameter types.
        return luffy.a(repo, key, defValues)
    }
    
    override fun getBytes2(repo: String, key: String, defValue: ByteArray): ByteArray? {
        return luffy.a(repo, key, defValue)
    }
    
    /**
     * Here key and values are nullable, unlike putBytes and the other writers, and they are passed
     * on unchanged.
     */
    override fun putStringSet4(repo: String, key: String?, values: MutableSet<String>?) {
        luffy.b(repo, key, values)
    }
    
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        luffy.b(repo, key, value)
    }
    
    override fun getJsonArray(key: String): JSONArray {
        return luffy.bM(key)
    }
    
    override fun getLong2(key: String, defValue: Long): Long {
        return luffy.c(key, defValue)
    }
    
    override fun clear(repo: String) {
        luffy.clear(repo)
    }
    
    override fun contains(repo: String, key: String): Boolean {
        return luffy.contains(repo, key)
    }
    
    override fun getInt2(key: String, defValue: Int): Int {
        return luffy.g(key, defValue)
    }
    
    override fun getAll(repo: String): MutableMap<String, Any> {
        return luffy.getAll(repo)
    }
    
    override fun getBoolean(
        repo: String,
        key: String,
        defValue: Boolean
    ): Boolean {
        return luffy.getBoolean(repo, key, defValue)
    }
    
    override fun getFloat(
        repo: String,
        key: String,
        defValue: Float
    ): Float {
        return luffy.getFloat(repo, key, defValue)
    }
    
    override fun getInt(
        repo: String,
        key: String,
        defValue: Int
    ): Int {
        return luffy.getInt(repo, key, defValue)
    }
    
    override fun getLong(
        repo: String,
        key: String,
        defValue: Long
    ): Long {
        return luffy.getLong(repo, key, defValue)
    }
    
    override fun getString(
        repo: String,
        key: String,
        defValue: String?
    ): String? {
        return luffy.getString(repo, key, defValue)
    }
    
    override fun getBoolean2(key: String, defValue: Boolean): Boolean {
        return luffy.h(key, defValue)
    }
    
    override fun optJsonObject(key: String): JSONObject? {
        return luffy.optJsonObject(key)
    }
    
    override fun putBoolean(
        repo: String,
        key: String,
        value: Boolean
    ) {
        luffy.putBoolean(repo, key, value)
    }
    
    override fun putFloat(
        repo: String,
        key: String,
        value: Float
    ) {
        luffy.putFloat(repo, key, value)
    }
    
    override fun putInt(
        repo: String,
        key: String,
        value: Int
    ) {
        luffy.putInt(repo, key, value)
    }
    
    override fun putLong(
        repo: String,
        key: String,
        value: Long
    ) {
        luffy.putLong(repo, key, value)
    }
    
    override fun putString(
        repo: String,
        key: String,
        value: String?
    ) {
        luffy.putString(repo, key, value)
    }
    
    override fun remove(repo: String, key: String) {
        luffy.remove(repo, key)
    }
    
}

/*
 * Stores key-value data in named Keva repositories behind the KeyValueStorage interface.
 * initialize hands the context and executor to KevaBuilder once and may open some repositories up
 * front. After that, every read, write, remove, contains and clear call goes through getRepo,
 * which returns the repository cached in repoCache under that name or opens it synchronously and
 * caches it. Nothing here removes a repoCache entry, so an opened repository stays cached for the
 * object's lifetime.
 */
package jaldalix.common.host

import android.content.Context
import android.util.Log
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keva 存储引擎实现
 *
 * 基于 Keva 库的键值对存储，支持多仓库
 */
class KevaStorage : KeyValueStorage {

    private val TAG = "LuffyKevaStorage"

    /** 初始化标记 */
    private val initialized = AtomicBoolean(false)

    /** Keva 仓库缓存 */
    private val repoCache = ConcurrentHashMap<String, Keva>()

    /**
     * 初始化 Keva 存储
     *
     * @param context     应用上下文
     * @param repoNames   需要提前预加载的仓库名称列表（为空则按需加载）
     * @param executor    KevaBuilder 使用的执行器
     */
    override fun initialize(context: Context, repoNames: List<String>?, executor: Executor) {
        // compareAndSet lets only the first call configure KevaBuilder and preload; any later call
        // does nothing, even with other repoNames or another executor.
        if (initialized.compareAndSet(false, true)) {
            // The context and executor go to the KevaBuilder instance returned by getInstance, not
            // to this object.
            KevaBuilder.getInstance()
                .setContext(context)
                .setExecutor(executor)
            // 预加载仓库
            if (!repoNames.isNullOrEmpty()) {
                for (repoName in repoNames) {
                    // Preloading goes through openRepo, which uses Keva.getRepo, while on-demand
                    // access uses getRepoSync; either way the instance lands in repoCache for
                    // getRepo to reuse. A null or empty list skips this loop.
                    openRepo(repoName)
                }
            }
        }
    }

    /**
     * 获取所有键值对
     *
     * @param repo 仓库名称
     * @return 所有键值对
     */
    override fun getAll(repo: String): Map<String, Any> {
        // The cast is unchecked because generic types are erased, so each value keeps whatever
        // type was stored under its key.
        return getRepo(repo).all as Map<String, Any>
    }

    /**
     * 读取字符串值
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        // Like every accessor here, this goes through getRepo, so the first use of a repository
        // that was not preloaded opens it synchronously.
        return getRepo(repo).getString(key, defValue)
    }

    /**
     * 读取整型值
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getRepo(repo).getInt(key, defValue)
    }

    /**
     * 读取长整型值
     */
    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getRepo(repo).getLong(key, defValue)
    }

    /**
     * 读取浮点值
     */
    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getRepo(repo).getFloat(key, defValue)
    }

    /**
     * 读取布尔值
     */
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getRepo(repo).getBoolean(key, defValue)
    }

    /**
     * 读取字节数组
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return getRepo(repo).getBytes(key, defValue)
    }

    /**
     * 读取字符串集合
     */
    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return getRepo(repo).getStringSet(key, defValues)
    }

    /**
     * 存储字符串值
     */
    override fun putString(repo: String, key: String, value: String?) {
        getRepo(repo).storeString(key, value)
    }

    /**
     * 存储整型值
     */
    override fun putInt(repo: String, key: String, value: Int) {
        getRepo(repo).storeInt(key, value)
    }

    /**
     * 存储长整型值
     */
    override fun putLong(repo: String, key: String, value: Long) {
        getRepo(repo).storeLong(key, value)
    }

    /**
     * 存储浮点值
     */
    override fun putFloat(repo: String, key: String, value: Float) {
        getRepo(repo).storeFloat(key, value)
    }

    /**
     * 存储布尔值
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getRepo(repo).storeBoolean(key, value)
    }

    /**
     * 存储字节数组
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        getRepo(repo).storeBytes(key, value)
    }

    /**
     * 存储字符串集合
     */
    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        // Unlike the other setters, key and values may be null here and are handed to
        // storeStringSet unchanged.
        getRepo(repo).storeStringSet(key, values)
    }

    /**
     * 删除指定键值对
     *
     * @param repo 仓库名称
     * @param key  键名
     */
    override fun remove(repo: String, key: String) {
        getRepo(repo).erase(key)
    }

    /**
     * 判断键是否存在
     *
     * @param repo 仓库名称
     * @param key  键名
     * @return 是否存在
     */
    override fun contains(repo: String, key: String): Boolean {
        return getRepo(repo).contains(key)
    }

    /**
     * 清除仓库中的所有数据
     *
     * @param repo 仓库名称
     */
    override fun clear(repo: String) {
        // Clearing leaves the Keva instance in repoCache, so the next call on the same name reuses
        // it without reopening.
        getRepo(repo).clear()
    }

    // ===== Keva 仓库管理 =====

    /**
     * 同步打开仓库
     *
     * @param repoName 仓库名称
     * @return Keva 仓库实例
     */
    private fun openRepoSync(repoName: String): Keva {
        // Both open paths pass 1 as the second argument; the put replaces any instance already
        // cached under this name.
        val keva = Keva.getRepoSync(repoName, 1)
        repoCache[repoName] = keva
        Log.d(TAG, "create keva repo $repoName")
        return keva
    }

    /**
     * 打开仓库
     *
     * @param repoName 仓库名称
     * @return Keva 仓库实例
     */
    private fun openRepo(repoName: String): Keva {
        val keva = Keva.getRepo(repoName, 1)
        repoCache[repoName] = keva
        Log.d(TAG, "create keva repo $repoName")
        return keva
    }

    /**
     * 获取仓库实例，未缓存时同步打开
     *
     * @param repoName 仓库名称
     * @return Keva 仓库实例
     */
    private fun getRepo(repoName: String): Keva {
        // For example, the first getInt("cfg", "n", 0) finds no "cfg" entry and opens it through
        // openRepoSync, and every later call with "cfg" returns the cached instance.
        return repoCache[repoName] ?: openRepoSync(repoName)
    }
}

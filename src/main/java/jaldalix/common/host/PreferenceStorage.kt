/*
 * Stores typed values in Android SharedPreferences files, where each repo argument names one
 * private preferences file. initialize must run first: it keeps the application context that
 * getPreferences uses to open every file, and may open a list of files up front. Each getter and
 * putter opens the file through getPreferences and reads or edits one key; byte arrays are kept as
 * Base64 text via getString and putString. Every public method first asks PatchProxy, and a
 * non-null answer replaces the method's own work or result.
 */
package jaldalix.common.host

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

class PreferenceStorage : KeyValueStorage {
    companion object {
        /**
         * Companion field, so one redirect value covers all instances of the class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Null until initialize runs; getPreferences throws on it before then.
     */
    private var context: Context? = null
    /**
     * Tag for the Log.e calls in getBytes and putBytes; LogFacade is not used here.
     */
    private val TAG = "LuffySPStorage"
    /**
     * Guards initialize so its body runs at most once per instance, even across threads.
     */
    private val initialized = AtomicBoolean(false)

    override fun initialize(
        context: Context,
        prefetchSpNames: List<String>?,
        executor: Executor,
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context, prefetchSpNames, executor),
                this,
                changeQuickRedirect,
                false,
                "967d9936966fdcee6d9c88e83e26933b",
            ) != null
        ) {
            return
        }
        // Only the first call flips false to true; later calls, even with a different context or
        // prefetch list, do nothing.
        if (initialized.compareAndSet(false, true)) {
            // The application context outlives any Activity or Service passed in, so keeping it
            // does not hold those alive.
            this.context = context.applicationContext

            // 如果有需要预加载的SharedPreferences，在这里加载
            if (!prefetchSpNames.isNullOrEmpty()) {
                // Opening each named file here starts its load from disk, so later reads of it are
                // less likely to wait.
                for (spName in prefetchSpNames) {
                    getPreferences(spName)
                }
            }
        }
    }

    override fun getAll(repo: String): Map<String, Any> {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo),
                this,
                changeQuickRedirect,
                false,
                "9b3e07e36b4edbd755988a6d683ec568",
            )

        if (proxy != null) {
            // A non-null proxy answer becomes the return value directly, bypassing the file.
            return proxy.result as Map<String, Any>
        }

        // Returns the file's current map of all keys; values keep the types they were stored with,
        // such as Integer or Set.
        return getPreferences(repo).all as Map<String, Any>
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValue),
                this,
                changeQuickRedirect,
                false,
                "19e745a253042330ce56cd13e80d7eb3",
            )

        if (proxy != null) {
            return proxy.result as String?
        }

        // SharedPreferences already returns defValue for a missing key; the elvis also maps a null
        // result to defValue.
        return getPreferences(repo).getString(key, defValue) ?: defValue
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValue),
                this,
                changeQuickRedirect,
                false,
                "0988abd63c96476ab29bd04d4a7e2d80",
            )

        if (proxy != null) {
            return proxy.result as Int
        }

        return getPreferences(repo).getInt(key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValue),
                this,
                changeQuickRedirect,
                false,
                "022ed3a5e8ace2d7dc1e6089ad878166",
            )

        if (proxy != null) {
            return proxy.result as Long
        }

        return getPreferences(repo).getLong(key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValue),
                this,
                changeQuickRedirect,
                false,
                "8b0b291efe806f062bd2fde8fbc7a560",
            )

        if (proxy != null) {
            return proxy.result as Float
        }

        return getPreferences(repo).getFloat(key, defValue)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        // The Boolean reaches the proxy as a Byte, 1 for true and 0 for false.
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, if (defValue) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                "42e91c03a874d9ee0ecb81dcb9786884",
            )

        if (proxy != null) {
            return proxy.result as Boolean
        }

        return getPreferences(repo).getBoolean(key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValue),
                this,
                changeQuickRedirect,
                false,
                "eeab9c800d4c6da3dfceb27c81d2a17c",
            )

        if (proxy != null) {
            return proxy.result as ByteArray
        }

        // Reads the Base64 text written by putBytes; a missing key comes back as the empty
        // default.
        val encodedStr = getString(repo, key, "")
        // Null or empty text means nothing stored, so defValue is returned without decoding.
        if (encodedStr.isNullOrEmpty()) {
            return defValue
        }
        return try {
            // Example: bytes 1, 2, 3 are stored as "AQID" with a trailing newline from
            // Base64.DEFAULT; decoding skips that newline and returns the three bytes. Text that
            // is not valid Base64 throws and ends in the catch.
            Base64.decode(encodedStr.toByteArray(Charsets.UTF_8), Base64.DEFAULT) ?: defValue
        } catch (e: Throwable) {
            // A decode error is logged under TAG and turned into defValue, so decoding errors do
            // not reach callers.
            Log.e(TAG, "getBytes error $e")
            defValue
        }
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key, defValues),
                this,
                changeQuickRedirect,
                false,
                "10945797ff617e6ef7ea7c61349e86a7",
            )

        if (proxy != null) {
            return proxy.result as Set<String>
        }

        // The returned set may be the one SharedPreferences holds in memory, so callers should not
        // modify it.
        return getPreferences(repo).getStringSet(key, defValues) ?: defValues
    }

    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "5785ef8e605b7faae0d4f780ab65d5aa",
            ) != null
        ) {
            return
        }
        // apply updates the in-memory copy at once and writes to disk in the background without
        // reporting failure; passing a null value removes the key.
        getPreferences(repo).edit().putString(key, value).apply()
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "7d1820ac6aa077a9f222c83dae7081e5",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().putInt(key, value).apply()
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "80a9cd7e62f24cd3643229f875a19f59",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().putLong(key, value).apply()
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "a9093461b702dea66f3185375c45a45a",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().putFloat(key, value).apply()
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, if (value) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                "b07b52393e93999ca2007b9881c9da03",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().putBoolean(key, value).apply()
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, value),
                this,
                changeQuickRedirect,
                false,
                "57259c96d39d5f8cd6504dfc924a447a",
            ) != null
        ) {
            return
        }
        try {
            val encoded = Base64.encode(value, Base64.DEFAULT)
            // Goes through putString, so its redirect check also runs, and getBytes reads the same
            // key back as text.
            putString(repo, key, String(encoded, Charsets.UTF_8))
        } catch (e: Throwable) {
            // Encoding errors are logged and the write is skipped.
            Log.e(TAG, "putBytes error $e")
        }
    }

    /**
     * A null values set removes the key, as with putString.
     */
    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key, values),
                this,
                changeQuickRedirect,
                false,
                "f90c98f34e2032d1ade6e4bb7f48f290",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().putStringSet(key, values).apply()
    }

    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo, key),
                this,
                changeQuickRedirect,
                false,
                "d158a82dfc93a2fffb1de2a9b8f9f089",
            ) != null
        ) {
            return
        }
        getPreferences(repo).edit().remove(key).apply()
    }

    override fun contains(repo: String, key: String): Boolean {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo, key),
                this,
                changeQuickRedirect,
                false,
                "3f491f3777ce6d32770db389d79e8144",
            )

        if (proxy != null) {
            return proxy.result as Boolean
        }

        return getPreferences(repo).contains(key)
    }

    override fun clear(repo: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(repo),
                this,
                changeQuickRedirect,
                false,
                "013dd4a3ad1f8ebba0e080630fe1c4c0",
            ) != null
        ) {
            return
        }
        // Clears every key of this one repo file only; other repos are untouched.
        getPreferences(repo).edit().clear().apply()
    }

    /**
     * Shared by all reads and writes: opens the named private file from the stored context.
     * Android keeps one SharedPreferences instance per file name in the process, so repeated calls
     * are cheap and see the same data.
     */
    private fun getPreferences(repo: String): SharedPreferences {
        val proxy =
            PatchProxy.proxy(
                arrayOf<Any?>(repo),
                this,
                changeQuickRedirect,
                false,
                "e75ee3c2b65b7605b7afb4186c69664f",
            )

        if (proxy != null) {
            return proxy.result as SharedPreferences
        }

        // Throws NullPointerException if initialize has not run, since context is still null.
        return context?.getSharedPreferences(repo, Context.MODE_PRIVATE)!!
    }
}

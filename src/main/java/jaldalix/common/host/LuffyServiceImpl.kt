/*
 * Routes key-value reads and writes, grouped by repo name, to one RemoteConfigStore that init
 * builds for the current process: a RemoteConfigManager in the main process or a SubProcessClient
 * elsewhere. Callers share the single INSTANCE and call init first; after that, the typed getters,
 * setters and listener registration check the volatile service field, and each call either logs
 * that the service is missing or forwards to the store inside a try block. The opt-style readers
 * (optJsonObject, bM, N, h, a, g and c) read strings from the fixed repo
 * "_gsdk_remote_config_repo" and turn them into a JSON object or array, a string, or a Boolean or
 * number via ConfigValueParser.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Facade over a RemoteConfigStore chosen at init; every accessor swallows any Throwable from the
 * service and falls back to the caller's default, an empty collection, or false, so callers never
 * see an exception from config access.
 */
class LuffyServiceImpl : Luffy() {

    companion object {
        @JvmField
        val INSTANCE = LuffyServiceImpl()

        fun getInstance(): LuffyServiceImpl = INSTANCE
    }

    @Volatile
    private var service: RemoteConfigStore? = null
    private var context: Context? = null

    private val TAG: String = "LuffyImpl"

    /**
     * Starts as true, but init overwrites it from HostConfig before it picks the store.
     */
    private var isMainProcess:Boolean = true

    /**
     * Must run before any other call, because until then service is null and reads return their
     * defaults. Both arguments are dereferenced with !!, so a null context or config throws
     * NullPointerException and leaves service as it was. Calling init again replaces the store,
     * and later calls go to the new one.
     */
    override fun init(context: Context?, config: HostConfig?) {
        this.context = context!!.applicationContext
        this.isMainProcess = config!!.isMainProcess

        // The main process holds the config directly, other processes go through a sub-process manager
        if (isMainProcess) {
            service = RemoteConfigManager(context, config)
            LogFacade.logDebug(TAG, "do sdk init on main process");
        } else {
            service = SubProcessClient(context, config)
            LogFacade.logWarn(TAG, "do sdk init on sub process");
        }
    }

    /**
     * With no service it does nothing and logs nothing. Otherwise it calls the store's update
     * directly, without the try block that the other methods use.
     */
    override fun update() {
        service?.update()
    }

    /**
     * Returns a fresh empty HashMap when there is no service or the call throws. If the store
     * returns null, the cast to a non-null Map throws, and the catch turns that into the same
     * empty map.
     */
    override fun getAll(repo: String): Map<String, Any> {
        val empty = HashMap<String, Any>()
        if (service != null) {
            try {
                return service?.getAll(repo) as Map<String, Any>
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            // The extra strings carry the method name and the repo, so a call made before init
            // shows up in the logs for each access.
            LogFacade.logError(TAG, "service died or null", "getAll", "repo: $repo")
        }
        return empty
    }

    /**
     * A null from the store and a throw both yield defValue, which may itself be null. Any
     * non-null string the store returns is passed back unchanged.
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getString(repo, key, defValue) ?: defValue
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getString", "$repo+$key")
        }
        return result
    }

    /**
     * The typed getters pass the caller's default down to the store and reuse it when the store
     * gives null or throws. For example, getInt("r", "k", 5) returns 5 when there is no service or
     * when the store throws an exception.
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getInt(repo, key, result) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getInt", "$repo+$key")
        }
        return result
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getLong(repo, key, result) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getLong", "$repo+$key")
        }
        return result
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getFloat(repo, key, result) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getFloat", "$repo+$key")
        }
        return result
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getBoolean(repo, key, result) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getBoolean", "$repo+$key")
        }
        return result
    }

    /**
     * Byte-array getter. On every fallback path it returns the caller's own defValue array, the
     * same reference, so a caller that changes the result also changes its default.
     */
    override fun a(repo: String, key: String, defValue: ByteArray): ByteArray {
        var result = defValue
        if (service != null) {
            try {
                result = service?.getBytes(repo, key, defValue) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getBytes", "$repo+$key")
        }
        return result
    }

    /**
     * String-set getter with the same fallback pattern. It returns the caller's defValues set
     * itself when there is no service, when the store returns null, or when the store throws.
     */
    override fun a(
        repo: String,
        key: String,
        defValues: MutableSet<String?>
    ): MutableSet<String?> {
        var result = defValues
        if (service != null) {
            try {
                result = service?.getStringSet(repo, key, defValues) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "getStringSet", "$repo+$key")
        }
        return result
    }

    /**
     * The setters report nothing back. With no service the write is dropped after logging, and a
     * throwing store is logged and ignored, so a caller cannot tell whether the value was stored.
     */
    override fun putString(repo: String, key: String, value: String?) {
        if (service != null) {
            try {
                service?.putString(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putString", "$repo+$key")
        }
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (service != null) {
            try {
                service?.putInt(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putInt", "$repo+$key")
        }
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (service != null) {
            try {
                service?.putLong(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putLong", "$repo+$key")
        }
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (service != null) {
            try {
                service?.putFloat(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putFloat", "$repo+$key")
        }
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (service != null) {
            try {
                service?.putBoolean(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putBoolean", "$repo+$key")
        }
    }

    /**
     * Byte-array setter, forwarded as putBytes; the log label uses that name.
     */
    override fun b(repo: String, key: String, value: ByteArray) {
        if (service != null) {
            try {
                service?.putBytes(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putBytes", "$repo+$key")
        }
    }

    /**
     * String-set setter. Unlike the other setters, it accepts a null key and a null set and passes
     * both on unchanged.
     */
    override fun b(repo: String, key: String?, value: MutableSet<String?>?) {
        if (service != null) {
            try {
                service?.putStringSet(repo, key, value)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "putStringSet", "$repo+$key")
        }
    }

    override fun remove(repo: String, key: String) {
        if (service != null) {
            try {
                service?.remove(repo, key)
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "remove", "$repo+$key")
        }
    }

    /**
     * Returns false when the key is absent, when there is no service and when the store throws, so
     * a false result does not prove that the key is missing.
     */
    override fun contains(repo: String, key: String): Boolean {
        var result = false
        if (service != null) {
            try {
                result = service?.contains(repo, key) ?: result
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "contains", "$repo+$key")
        }
        return result
    }

    /**
     * Unlike the other methods, it does not log when service is null; the ?. call simply skips the
     * clear.
     */
    override fun clear(repo: String) {
        try {
            service?.clear(repo)
        } catch (e: Throwable) {
            LogFacade.logError(TAG, e.toString())
        }
    }

    /**
     * Builds a new RemoteConfigListenerWrapper around listener and callbackOnMain on every call
     * and registers it under key. A null listener goes into the wrapper as it is.
     */
    override fun addRemoteUpdateListener(key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean) {
        if (service != null) {
            try {
                service?.addRemoteConfigListener(key, RemoteConfigListenerWrapper(listener, callbackOnMain))
            } catch (e: Throwable) {
                LogFacade.logError(TAG, e.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "addRemoteUpdateListener")
        }
    }

    /**
     * Reads the string stored under key in the remote-config repo, with an empty default. A
     * missing, null or empty value gives a new empty JSONObject. Text that is not a JSON object,
     * such as "[1,2]", makes the constructor throw JSONException; the catch handles it and the
     * empty object is returned.
     */
    override fun optJsonObject(key: String): JSONObject {
        var result = JSONObject()
        if (service != null) {
            try {
                // Remote config values are stored as strings in a dedicated repo
                val jsonString = service?.getString("_gsdk_remote_config_repo", key, "")
                if (jsonString != null && jsonString.isNotEmpty()) {
                    result = JSONObject(jsonString)
                }
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optJsonObject");
        }
        return result;
    }

    /**
     * Array counterpart of optJsonObject, logged as optJsonArray. A stored "{}" is not an array,
     * so JSONArray throws and the empty array is returned.
     */
    override fun bM(key: String): JSONArray {
        var result = JSONArray()
        if (service != null) {
            try {
                val jsonString = service?.getString("_gsdk_remote_config_repo", key, "")
                if (jsonString != null && jsonString.isNotEmpty()) {
                    result = JSONArray(jsonString)
                }
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optJsonArray");
        }
        return result;
    }

    /**
     * Reads a plain string from the remote-config repo; its error log is labelled optString.
     */
    override fun N(key: String, fallback: String): String {
        var result = fallback
        if (service != null) {
            // The fallback is passed as the service default, so a missing key, a null result or
            // a throw yields fallback; a stored empty string is returned as is and not replaced
            // by fallback.
            try {
               // The fallback is only used when the service yields no value at all
               result = service?.getString("_gsdk_remote_config_repo", key, fallback) ?: fallback
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optString");
        }
        return result
    }

    /**
     * Reads the raw string with an empty default, so a missing key reaches the parser as that
     * empty string. Whenever parseBoolean returns null, defaultValue is used, and an exception
     * from the store or the parser also leaves defaultValue.
     */
    override fun h(key: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                result = ConfigValueParser.parseBoolean(value) ?: defaultValue
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optBoolean");
        }
        return result;
    }

    /**
     * Double reader that follows the same steps as h, using parseDouble; it is logged as
     * optDouble.
     */
    override fun a(key: String, defaultValue: Double): Double {
        var result = defaultValue
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                result = ConfigValueParser.parseDouble(value) ?: defaultValue
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optDouble");
        }
        return result;
    }

    /**
     * Int reader that follows the same steps as h, using parseInt. It reads the remote-config
     * repo, not a repo chosen by the caller as in getInt.
     */
    override fun g(key: String, defaultValue: Int): Int {
        var result = defaultValue
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                result = ConfigValueParser.parseInt(value) ?: defaultValue
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optInt");
        }
        return result;
    }

    /**
     * Long reader using parseLong. It returns defaultValue when the parser yields null or when
     * anything throws.
     */
    override fun c(key: String, defaultValue: Long): Long {
        var result = defaultValue
        if (service != null) {
            try {
                val value = service?.getString("_gsdk_remote_config_repo", key, "")
                result = ConfigValueParser.parseLong(value) ?: defaultValue
            } catch (t: Throwable) {
                LogFacade.logError(TAG, t.toString())
            }
        } else {
            LogFacade.logError(TAG, "service died or null", "optLong");
        }
        return result;
    }

}

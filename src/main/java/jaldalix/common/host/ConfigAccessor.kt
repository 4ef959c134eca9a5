/*
 * Declares typed config lookups by key: the scalar getters take a fallback value, and the JSON
 * getters may return null.
 */
package jaldalix.common.host

import org.json.JSONArray
import org.json.JSONObject

interface ConfigAccessor {
    fun getString(key: String, defValue: String): String
    fun getInt(key: String, defValue: Int): Int
    fun getDouble(key: String, defValue: Double): Double
    fun getJsonArray(key: String): JSONArray?
    fun optJsonObject(key: String): JSONObject?
    fun getLong(key: String, defValue: Long): Long
    fun getBoolean(key: String, defValue: Boolean): Boolean
}

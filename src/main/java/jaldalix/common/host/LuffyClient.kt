package jaldalix.common.host

/**
 * Luffy Client.
 *
 */
interface LuffyClient {
    /**
     * Get all values from repository.
     *
     * @param repo name of specific repository
     * @return Map<String, ?>
     */
    fun getAll(repo: String): Map<String, Any?>?

    /**
     * Get Value of specific [key] from repository.
     *
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return String of the value
     */
    fun getString(repo: String, key: String, defValue: String?): String?

    /**
     * Get Value of specific [key] from repository.
     *
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return Integer of the value
     */
    fun getInt(repo: String, key: String, defValue: Int): Int

    /**
     * Get Value of specific [key] from repository.
     *
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return Long of the value
     */
    fun getLong(repo: String, key: String, defValue: Long): Long

    /**
     * Get Value of specific [key] from repository.
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return Float of the value
     */
    fun getFloat(repo: String, key: String, defValue: Float): Float

    /**
     * Get Value of specific [key] from repository.
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return Boolean of the value
     */
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean

    /**
     * Get Value of specific [key] from repository.
     * @param repo name of specific repository
     * @param key name of key
     * @param defValue the default value
     * @return ByteArray of the value
     */
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?

    /**
     * Get Value of specific [key] from repository.
     * @param repo name of specific repository
     * @param key name of key
     * @param defValues the default value
     * @return Set<String> of the value
     */
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>?

    /**
     * Set a String value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putString(repo: String, key: String, value: String?)

    /**
     * Set a Integer value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putInt(repo: String, key: String, value: Int)

    /**
     * Set a Long value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putLong(repo: String, key: String, value: Long)

    /**
     * Set a Float value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putFloat(repo: String, key: String, value: Float)

    /**
     * Set a Boolean value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putBoolean(repo: String, key: String, value: Boolean)

    /**
     * Set a Byte Array value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putBytes(repo: String, key: String, value: ByteArray)

    /**
     * Set a String Set value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     * @param value the value set to specific key
     */
    fun putStringSet(repo: String, key: String?, value: Set<String>?)

    /**
     * Remove a specific key/value by specific [key]
     * @param repo name of specific repository
     * @param key name of key
     */
    fun remove(repo: String, key: String)

    /**
     * Check if the specific key exists.
     * @param repo name of specific repository
     * @param key name of key
     */
    fun contains(repo: String, key: String): Boolean

    /**
     * Clear all data in the specific repository.
     * @param repo name of specific repository
     */
    fun clear(repo: String)
}

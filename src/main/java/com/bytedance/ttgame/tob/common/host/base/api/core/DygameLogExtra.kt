/*
 * Holds a request's url, host, path, link id and a JSON object of extra log fields. The nested
 * Builder sets these, since every setter is private. getExtraInfo then reads string entries from
 * that JSON and returns defaultValue if the read throws.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import org.json.JSONObject

/**
 * class for getting other info in logExtra object
 */
class DygameLogExtra private constructor() {
    var url: String = ""
        private set
    var host: String = ""
        private set
    var path: String = ""
        private set
    var linkId: String = ""
        private set
    var logExtra: JSONObject = JSONObject()
        private set

    fun getExtraInfo(key: String, defaultValue: String = ""): String {
        return try {
            logExtra.optString(key) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * url, host and path are required up front, while linkId and logExtra keep their empty string
     * and empty JSONObject unless the chained setters replace them.
     */
    class Builder(url: String, host: String, path: String) {
        private val logExtra = DygameLogExtra()

        init {
            logExtra.url = url
            logExtra.host = host
            logExtra.path = path
        }

        fun linkId(linkId: String): Builder {
            logExtra.linkId = linkId
            return this
        }

        fun logExtra(logExtraInfo: JSONObject): Builder {
            logExtra.logExtra = logExtraInfo
            return this
        }

        /**
         * Returns the builder's single instance, not a copy, so builder calls made after build
         * still change an object already handed out.
         */
        fun build(): DygameLogExtra {
            return logExtra
        }
    }
}

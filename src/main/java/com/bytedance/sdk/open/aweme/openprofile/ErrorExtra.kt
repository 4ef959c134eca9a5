/*
 * Holds the extra error block Gson reads from keys such as error_code, sub_error_code, description
 * and logid; the codes default to -1 and now to 0 when a key is missing.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class ErrorExtra() {
    @SerializedName("now")
    private var now: Long = 0

    @SerializedName("sub_error_code")
    private val subErrorCode = -1
    @SerializedName("error_code")
    private val errorCode = -1
    @SerializedName("sub_description")
    private var subDescription: String? = null
    @SerializedName("logid")
    private var logId: String? = null
    @SerializedName("description")
    private var description: String? = null

    fun getDescription(): String? {
        return description
    }

    fun getErrorCode(): Int {
        return errorCode
    }

    fun getLogId(): String? {
        return logId
    }

    fun getNow(): Long {
        return now
    }


    fun getSubDescription(): String? {
        return subDescription
    }

    fun getSubErrorCode(): Int {
        return subErrorCode
    }

    fun toJsonString(): String? {
        try {
            return Gson().toJson(this).toString()
        } catch (e: Exception) {
            return null
        }
    }
}

/*
 * Generic Gson envelope that reads err_no, err_msg, log_id and a payload of type T under data,
 * exposed only through getters; err_no stays -1 and the others stay null when missing.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.annotations.SerializedName

open class ApiResponse<T>() {
    @SerializedName("err_no")
    private val errNo = -1
    @SerializedName("log_id")
    private var logId: String? = null
    @SerializedName("err_msg")
    private var errMsg: String? = null
    @SerializedName("data")
    private var data: T? = null

    fun getErrMsg(): String? {
        return errMsg
    }

    fun getLogId(): String? {
        return logId
    }

    fun getErrNo(): Int {
        return errNo
    }

    fun getData(): T? {
        return data
    }
}

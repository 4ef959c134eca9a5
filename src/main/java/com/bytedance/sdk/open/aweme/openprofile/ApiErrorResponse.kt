/*
 * Maps an error body via Gson: err_no, err_msg and a nested ErrorExtra under extra, exposed only
 * through getters; err_no stays -1 when the key is absent.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.google.gson.annotations.SerializedName

class ApiErrorResponse() {
    @SerializedName("extra")
    private var extra: ErrorExtra? = null
    @SerializedName("err_msg")
    private val errMsg: String? = ""
    @SerializedName("err_no")
    private val errNo = -1

    fun getErrMsg(): String? {
        return errMsg
    }

    fun getErrNo(): Int {
        return errNo
    }

    fun getExtra(): ErrorExtra? {
        return extra
    }
}

/*
 * Maps err_no, err_msg and log_id from JSON. Only err_no 0 is a success, so a missing err_no stays
 * -1 and fails, and a null message reads as the text null.
 */
package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

class ApiResult : ResponseResult {
    @SerializedName("err_no")
    var errCode = -1

    @SerializedName("err_msg")
    var errMsg: String? = null

    @SerializedName("log_id")
    var logId: String? = null
    override fun isSuccess(): Boolean = errCode == 0
    override val message: String
        get() = if (errMsg == null) "null" else errMsg!!
    override val code: Int
        get() = errCode
}

/*
 * Adds an optional data map to BaseResponse and exposes it through the ResponseResult contract.
 * Success and code are taken from BaseResponse, and a null message is replaced by the text null.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.pojo.BaseResponse
import com.google.gson.annotations.SerializedName

class RoleReportResult : BaseResponse(), ResponseResult {
    @SerializedName("data")
    private var data: Map<String, Any?>? = null
    fun data(data: Map<String, Any?>?) {
        this.data = data
    }

    fun getData(): Map<String, Any?>? {
        return data
    }

    override fun isSuccess(): Boolean = super.isSuccess()
    override val message: String
        get() = super<BaseResponse>.message ?: "null"
    override val code: Int
        get() = super<BaseResponse>.code
}

/*
 * Routes the SDK's debug, info, warning and error logs unchanged to the matching ALogger level.
 */
package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.core.OpenLogService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class AwemeLogService : OpenLogService {
    override fun d(tag: String, content: String) {
        ALogger.d(tag, content)
    }

    override fun i(tag: String, content: String) {
        ALogger.i(tag, content)
    }

    override fun w(tag: String, content: String) {
        ALogger.w(tag, content)
    }

    override fun e(tag: String, content: String) {
        ALogger.e(tag, content)
    }
}

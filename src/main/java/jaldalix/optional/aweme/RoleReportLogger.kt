package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole

/**
 * Log lines of the game role report: when it starts and how it ended.
 */
object RoleReportLogger {
    private const val TAG = "Aweme.RoleReport"

    @JvmStatic
    fun logReportStart(gameUserID: String?, role: GameAccountRole?) {
        ALogger.i(TAG, "report start: gameUserID=$gameUserID, role=$role")
    }

    @JvmStatic
    fun logReportResult(gameUserID: String?, role: GameAccountRole?, success: Boolean, code: Int, msg: String?) {
        if (success) {
            ALogger.i(TAG, "report success: gameUserID=$gameUserID, role=$role")
        } else {
            ALogger.e(TAG, "report failed: gameUserID=$gameUserID, role=$role, code=$code, msg=$msg")
        }
    }
}

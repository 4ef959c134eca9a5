/*
 * Runs a list of startup checkers against an activity and returns the first result that is not a
 * success, or the shared success result. The checker list holds only ComponentsChecker, and a
 * CheckResult counts as success when its code is 0.
 */
package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

object InitChecker {
    private const val TAG = "InitChecker"
    fun getSuccess(): InitChecker.CheckResult {
        return SUCCESS
    }

    private val SUCCESS: InitChecker.CheckResult = CheckResult(0, "success")

    private val checkers: List<InitChecker.Checker>
        get() = listOf(ComponentsChecker())

    fun check(activity: Activity): InitChecker.CheckResult {
        try {
            for (c in checkers) {
                val result = c.check(activity)
                if (!result.isSuccess()) return result
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_init]InitChecker.check error!!", e)
            return getSuccess()
        }
        return getSuccess()
    }

    class CheckResult(@JvmField val code: Int, @JvmField val message: String ) {
        fun isSuccess(): Boolean {
            return code == 0
        }
    }

    interface Checker {
        fun check(activity: Activity): InitChecker.CheckResult
    }
}

/*
 * Wraps a view-exposure check of the manager's current activity in a replaceable strategy. The
 * check does nothing when the manager has no current activity.
 */
package jaldalix.optional.applog

import android.app.Activity
import com.bytedance.applog.exposure.ExposureCheckType
import com.bytedance.applog.exposure.ViewExposureManager

class ExposureChecker(
    @JvmField val viewExposureManager: ViewExposureManager
) {
    @JvmField
    val exposureCheckTask = Runnable {
        viewExposureManager.currActivity?.let { activity: Activity ->
            viewExposureManager.checkViewExposureFromActivity(activity)
        }
    }
    @JvmField
    var strategy: TaskTrigger = DebounceTask(exposureCheckTask)
    /**
     * A null or any non-THROTTLE type falls back to DebounceTask. Each call builds a new wrapper
     * around the same exposureCheckTask.
     */
    fun setCheckType(type: ExposureCheckType?) {
        strategy = when (type) {
            ExposureCheckType.THROTTLE -> ThrottledTask(exposureCheckTask)
            else -> DebounceTask(exposureCheckTask)
        }
    }
}

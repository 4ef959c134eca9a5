/*
 * Starts a main-looper timer on construction and reports through onResult either the fetched
 * plugins or, on timeout, true with null. The callbackSent flag lets whichever path comes first
 * win.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.volcengine.zeus.download.PluginDownloadBean

/**
 * 插件下载请求回调封装，增加超时能力
 * @param timeOutMillis 超时时间（毫秒），不大于 0 时使用 5000
 */
internal abstract class TimeoutRequestCallback(timeOutMillis: Int) : PluginRequestCallback {
    
    override fun onPluginsFetched(plugins: MutableList<out PluginDownloadBean>?) {
        // Cancels the pending timeout so it cannot fire after a real result.
        timeoutHandler.removeCallbacks(timeoutRunnable)
        if (!callbackSent) {
            callbackSent = true
            onResult(false, plugins)
        } else {
            // 超时已经回调，此处不再处理，避免重复回调
            ALogger.w("RequestCallbackEx", "[osdk_zeus_w]callback from zeus, already auto callback on timeout, ignore this!")
        }
    }

    abstract fun onResult(timeout: Boolean, plugins: MutableList<out PluginDownloadBean>?)

    /**
     * Set by whichever path reports first; the other path then skips onResult.
     */
    private var callbackSent = false

    private val timeoutHandler = Handler(Looper.getMainLooper())

    private val timeoutRunnable = Runnable {
        if (!callbackSent) {
            ALogger.w("RequestCallbackEx", "[osdk_zeus_w]auto callback on timeout!")
            callbackSent = true
            onResult(true, null)
        }
    }
    /**
     * Runs after the fields above are initialized, which postDelayed needs; placed earlier, the
     * handler and runnable would still be null.
     */
    init {
        val timeOut = if (timeOutMillis > 0) timeOutMillis.toLong() else 5000L
        timeoutHandler.postDelayed(timeoutRunnable, timeOut)
    }
}

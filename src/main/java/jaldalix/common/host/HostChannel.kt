package jaldalix.common.host

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host's own channel: init runs the registered init interceptors, highest priority first; one
 * that has to wait (a dialog, a check) stops init with its reason, else init succeeds. Its net
 * utils add the AppLog common params, the caller's params and those of the added handlers.
 */
class HostChannel : IChannel {
    private class Entry(val interceptor: InitInterceptor, val priority: Int)

    private val interceptors = CopyOnWriteArrayList<Entry>()

    @Volatile
    var preparedContext: Context? = null
        private set

    private val netUtils = object : IPluginContext.NetUtils {
        private val handlers = CopyOnWriteArrayList<IPluginContext.NetUtils.ICommonParamsHandler>()

        @Volatile
        private var cronetEnabled = false

        override fun getUrlAfterHandle(rawUrl: String, isApi: Boolean, sdkParams: HashMap<String, String>?): String {
            return addCommonParams(rawUrl, isApi, sdkParams)
        }

        override fun addCommonParams(url: String, isApi: Boolean, sdkParams: MutableMap<String, String>?): String {
            val appLog = ServiceManager.getService(IAppLogService::class.java)
            var result = appLog?.addCommonParams(url, isApi) ?: url
            val extra: MutableMap<String, String?> = HashMap()
            sdkParams?.let { extra.putAll(it) }
            handlers.forEach { it.handleCommonParams(result, extra) }
            val builder = android.net.Uri.parse(result).buildUpon()
            val uri = android.net.Uri.parse(result)
            for ((k, v) in extra) {
                if (v != null && uri.getQueryParameter(k) == null) builder.appendQueryParameter(k, v)
            }
            result = builder.build().toString()
            return result
        }

        override fun addCommonParamsHandler(handler: IPluginContext.NetUtils.ICommonParamsHandler) {
            handlers.add(handler)
        }

        override fun getCustomParams(): String {
            val json = JSONObject()
            handlers.forEach { it.handleCustomParams(json) }
            return json.toString()
        }

        override fun setCronetEnableState(enable: Boolean) {
            cronetEnabled = enable
        }
    }

    override fun getChannelVersion(): Pair<String, Int> {
        val host = CommonCoreData.getInstance().hostVersion
        return Pair(host?.first ?: "", host?.second ?: 0)
    }

    override fun getNetUtils(): IPluginContext.NetUtils = netUtils

    override fun init(activity: Activity, onSuccess: () -> Unit, onError: (code: Int, msg: String) -> Unit) {
        val ordered = interceptors.sortedByDescending { it.priority }
        runFrom(ordered, 0, activity, onSuccess, onError)
    }

    private fun runFrom(list: List<Entry>, index: Int, activity: Activity, onSuccess: () -> Unit,
                        onError: (code: Int, msg: String) -> Unit) {
        if (index >= list.size) {
            onSuccess()
            return
        }
        list[index].interceptor.intercept(activity) { needWait, dialogBlock ->
            if (needWait) {
                ALogger.w(TAG, "init stopped by interceptor: $dialogBlock")
                onError(-1, dialogBlock ?: "init interrupted")
            } else {
                runFrom(list, index + 1, activity, onSuccess, onError)
            }
        }
    }

    override fun onPrepareSuccess(context: Context) {
        preparedContext = context.applicationContext ?: context
        ALogger.i(TAG, "host channel prepared")
    }

    override fun preInit(activity: Activity, callback: (isSuccess: Boolean, msg: String?) -> Unit) {
        if (activity.isFinishing) {
            callback(false, "activity is finishing")
            return
        }
        callback(true, null)
    }

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        registerInitInterceptorWithPriority(interceptor, InitInterceptor.PRIORITY_DEFAULT)
    }

    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {
        val p = priority.coerceIn(InitInterceptor.PRIORITY_MIN, InitInterceptor.PRIORITY_MAX)
        interceptors.add(Entry(interceptor, p))
    }

    companion object {
        private const val TAG = "HostChannel"
    }
}

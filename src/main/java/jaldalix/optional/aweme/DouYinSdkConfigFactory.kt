/*
 * Builds the Douyin open SDK configuration. It wires in this package's host info, image and log
 * adapters, the TTNet network implementation and ticket handling. SDK events are forwarded to the
 * host log service, and common request parameters are read back from the host app log service.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.net.Uri

import com.bytedance.sdk.open.aweme.adapter.ttnet.OpenNetworkTTNetServiceImpl
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

internal object DouYinSdkConfigFactory {
    fun createConfig(context: Context, clientKey: String): DouYinOpenSDKConfig {
        return DouYinOpenSDKConfig.Builder()
            .context(context)
            .clientKey(clientKey)
            .eventService { event, jsonObject: JSONObject? ->
                sendEventLog(event, jsonObject)
            }
            .hostInfoService(AwemeHostInfoService(context))
            .networkService(OpenNetworkTTNetServiceImpl())
            .imageService(AwemeImageService())
            .logService(AwemeLogService())
            .openOptionService { buildCommonParams() }
            .enableDefaultTicketGuard(true)
            .useClientTicket(true)
            .hostTicketService(OpenHostTicketServiceImpl())
            .build()
    }

    private fun sendEventLog(event: String, jsonObject: JSONObject?) {
        // Each SDK event and its JSON payload are sent as-is to the core data service's sendLog.
        ServiceManager.getService(ICoreDataService::class.java).sendLog(false, event, jsonObject)
    }

    private fun buildCommonParams(): HashMap<String, String>? {
        // 通过 IAppLogService 的 addCommonParams 拼接公参，再从 URL 中取出非空参数
        val logurl = ServiceManager.getService(IAppLogService::class.java).addCommonParams("https://open.douyin.com", false)
        // Common params are obtained by letting the host append them to a base URL and then
        // reading them back from the query. For example, a query of "a=1&b=" yields {a=1}, because
        // empty values are dropped. A name that repeats keeps its first value, and a parse failure
        // returns null.
        return try {
            val map = HashMap<String, String>()
            val applogUri = Uri.parse(logurl)
            val names = applogUri.queryParameterNames
            names.forEach {
                val param = applogUri.getQueryParameter(it)
                if (!param.isNullOrEmpty()) {
                    map[it] = param
                }
            }
            map
        } catch (e: Exception) {
            ALogger.e(TAG, "OpenOptionService error: ${e.message}")
            null
        }
    }

    /**
     * This tag is used only for the error log in buildCommonParams.
     */
    private const val TAG = "Aweme.AwemeServiceManager"
}

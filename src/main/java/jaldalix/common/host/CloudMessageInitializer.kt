/*
 * Builds a cloud-message SDK configuration from host core data and ApmInsightHelper settings, then
 * passes it to SDKCloudManager. DynamicParams goes into that configuration so the SDK can query it
 * for device and user identifiers.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.applog.AppLog
import com.taltalor.sdk.cloudmessage.SDKCloudManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.monitor.cloudmessage.config.SDKCloudInitConfig
import com.monitor.cloudmessage.config.SDKIDynamicParams

object CloudMessageInitializer {

    fun initCloudMessageSafely(context: Context) {
        init(context)
    }

    fun init(context: Context) {
        // Uses the core data's app context when the given context has no application context.
        // Otherwise it keeps the given context itself, not its application context.
        val config = SDKCloudInitConfig.builder()
            .context(if (context.applicationContext == null) CommonCoreData.getInstance().appContext else context)
            .aid("YOUR_APM_AID")
            .token("YOUR_APM_TOKEN")
            .channel(ApmInsightHelper.getSdkMode(context))
            .debugMode(ApmInsightHelper.isEnabled(context))
            .updateVersionCode(CommonCoreData.getInstance().hostVersion.first)
            .setDynamicParams(DynamicParams())
            .build()
        SDKCloudManager.getInstance().init(config)
    }

    class DynamicParams : SDKIDynamicParams() {
        override fun getDid(): String {
            var did = AppLog.getInstance("YOUR_APM_AID")?.did
            if (StringUtil.isNullOrEmpty(did)) {
                did = CommonCoreData.getInstance().installRandomId.toString()
            }
            // If AppLog has no device id, the install random id is used instead. For example,
            // appId 100 and id 42 give "100_42".
            return CommonCoreData.getInstance().config.appId + "_" + did
        }

        override fun getUserId(): String {
            return CommonCoreData.getInstance().userUniqueId
        }
    }

}

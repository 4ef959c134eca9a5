/*
 * Supplies the host app's identity to the Douyin open SDK. Each getter asks ServiceManager for the
 * host service again on every call, so nothing is cached here. The device id is hashed before it
 * is returned, and both version codes and the version name come from the one host version pair.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.util.SparseArray

import com.bytedance.sdk.open.aweme.core.OpenHostInfoService
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

class AwemeHostInfoService(private val context: Context) : OpenHostInfoService {

    override fun extraInfo(): SparseArray<String>? {
        // Returning null means the SDK gets no extra host info entries.
        return null
    }

    override fun getDeviceId(): String {
        val did = ServiceManager.getService(IAppLogService::class.java).getDid()
        // The raw did is not passed on: the SDK receives the decimal string of its long hash.
        return HashUtil.longHashCode(did).toString()
    }

    override fun getChannel(): String {
        // The channel is fixed at "local_test" for local test builds and "osdk" otherwise.
        return if (AppInfoUtil.isLocalTest(context)) "local_test" else "osdk"
    }

    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    override fun getAppName(): String {
        return AppInfoUtil.getAppName(context)
    }

    override fun getUpdateVersionCode(): String {
        // The update version code and the version code both read the pair's second element, so
        // they always match.
        return ServiceManager.getService(ICoreDataService::class.java).getHostVersion().second.toString()
    }

    override fun getVersionCode(): String {
        return ServiceManager.getService(ICoreDataService::class.java).getHostVersion().second.toString()
    }

    override fun getVersionName(): String {
        // The version name is the first element of the same pair that supplies the version codes.
        return ServiceManager.getService(ICoreDataService::class.java).getHostVersion().first
    }

    override fun getInstallId(): String {
        return ServiceManager.getService(IAppLogService::class.java).getIid()
    }
}

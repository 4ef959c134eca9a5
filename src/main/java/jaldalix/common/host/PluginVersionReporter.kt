/*
 * Collects the key-value user data attached to crash reports through AttachUserData. The
 * constructor stores fixed build fields, the os.arch value and the host version name. Each
 * getUserData call then adds vmPeak, vmSize, fd and thread counts for JAVA, LAUNCH and NATIVE
 * crashes, followed by the root flag and the common app-log parameters. Every call writes into and
 * returns one shared map, so values from earlier calls and from addPluginVersions stay in it until
 * their key is overwritten.
 */
package jaldalix.common.host

import com.ralnevan.insight.AttachUserData
import com.ralnevan.insight.CrashType
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.util.HashMap

/**
 * 插件版本上报代理
 *
 */
class PluginVersionReporter : AttachUserData {

    private val userData: MutableMap<String, String> = HashMap()

    init {
        // git_sha
        userData["git_sha"] = "436c24db7"
        // git_branch
        userData["git_branch"] = "mirror/25000/dev_2.5.0.0-f14041f4"
        // abi
        userData["abi"] = System.getProperty("os.arch") ?: ""
        //注入sdkVersion信息
        userData["sdkVersion"] = CommonCoreData.getInstance().getHostVersion().first
    }

    /**
     * The map itself is returned, not a copy, so the caller sees later writes made by this object.
     */
    override fun getUserData(crashType: CrashType?): Map<String, String> {
        if (crashType == CrashType.JAVA ||
            crashType == CrashType.LAUNCH ||
            crashType == CrashType.NATIVE
        ) {
            addThreadOomInfo()
        }

        addRootFlag()
        addCommonParams()
        return userData
    }

    /**
     * 添加通用参数到崩溃的userData里面
     */
    private fun addCommonParams() {

        // added common applog params
        val applogService = ServiceManager.getService(IAppLogService::class.java)
        applogService.putCommonParams(userData, true)

        // This runs after putCommonParams, so for a local test build, or a host version name
        // containing alpha such as 2.5.0-alpha1, channel and version_name replace any values it
        // wrote.
        if (AppInfoUtil.isLocalTest(CommonCoreData.getInstance().getAppContext()) || CommonCoreData
                .getInstance().getHostVersion().first.contains("alpha")
        ) {
            userData["channel"] = "local_test"
            userData["version_name"] = CommonCoreData.getInstance().getHostVersion().first
        }
    }

    /**
     * 添加是否 root 标记到崩溃的userData里面
     */
    private fun addRootFlag() {
        userData["root"] = DeviceInfoUtils.isRooted().toString()
    }

    /**
     * 添加 vmPeak, vmSize, fdCount, maxFdCount, threadCount
     */
    private fun addThreadOomInfo() {
        val threadOOMInfo = DeviceInfoUtils.getThreadOOMInfo()
        userData["vmPeak"] = threadOOMInfo.getVmPeak().toString()
        userData["vmSize"] = threadOOMInfo.getVmSize().toString()
        userData["fdCount"] = threadOOMInfo.getFdCount().toString()
        userData["maxFdCount"] = threadOOMInfo.getMaxFdCount().toString()
        userData["threadCount"] = threadOOMInfo.getThreadCount().toString()
    }

    /**
     * 将插件版本添加到userData中
     */
    fun addPluginVersions(pluginVersion: Map<String, Int>) {
        // Each version code is stored as its decimal string, e.g. 2500 becomes "2500", replacing
        // any entry already under that plugin name.
        for ((pluginName, pluginVersionCode) in pluginVersion) {
            userData.put(pluginName, pluginVersionCode.toString())
        }
    }
}

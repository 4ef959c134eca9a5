package jaldalix.common.host

import android.content.Context
import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.common.utility.io.IOUtils
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ApmInsight 接入辅助工具
 *
 * 功能:
 * 1. 根据 debug 配置或调试文件决定是否开启 ApmInsight
 * 2. 获取 ApmInsight did
 * 3. 同步 ApmInsight DID 到 AppLog Header
 */
object ApmInsightHelper {

    /** 未设置的标记值 */
    private const val DEBUG_LEVEL_UNSET = -2

    /** 已禁用的标记值 */
    private const val DEBUG_LEVEL_DISABLED = -1

    /** 缓存的 debug level */
    private var cachedDebugLevel: Int = DEBUG_LEVEL_UNSET

    /**
     * 获取当前 SDK 的运行模式：本地测试时为 local_test，否则为 osdk。
     */
    fun getSdkMode(context: Context): String {
        val isLocalTest = AppInfoUtil.isLocalTest(context)

        return if (isLocalTest) {
            "local_test"
        } else {
            "osdk"
        }
    }

    /**
     * 检查 ApmInsight 是否启用
     *
     * @param context 应用上下文
     * @return true 如果 ApmInsight 已启用
     */
    fun isEnabled(context: Context): Boolean {
        val level = getDebugLevel(context)
        // Local test builds count as enabled even when the level resolved to DEBUG_LEVEL_DISABLED.
        return level >= 0 || AppInfoUtil.isLocalTest(context)
    }

    /**
     * 获取调试级别
     *
     * @param context 应用上下文
     * @return 调试级别，-1 表示已禁用
     */
    fun getDebugLevel(context: Context): Int {
        // 使用缓存值
        if (cachedDebugLevel != DEBUG_LEVEL_UNSET) {
            // Any resolved result, DEBUG_LEVEL_DISABLED included, is cached for the process, so a
            // debug file added later is not seen until restart.
            return cachedDebugLevel
        }

        // 检查配置中的 debugMode
        if (CommonCoreData.getInstance().getConfig().debugMode) {
            // Config debugMode wins over the debug file, and the file is not read at all in that
            // case.
            cachedDebugLevel = Log.VERBOSE
            return cachedDebugLevel
        }

        var read: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null

        try {
            // 查找 debug 标记文件
            val externalFilesDir = context.getExternalFilesDir(null)
            // The file name is "jaldalix_debug" followed by the configured suffix, under the app's
            // external files dir; a null dir falls back to a relative path.
            val file = File(externalFilesDir, "jaldalix_debug" + "${ConfigManager.getInstance().config.debugFileSuffix}")

            if (file.isFile && file.exists()) {
                read = InputStreamReader(FileInputStream(file))
                bufferedReader = BufferedReader(read)

                // 读取级别值
                val lineTxt = bufferedReader.readLine()
                // Only the first line is read; a missing line or non-number throws and ends in
                // DEBUG_LEVEL_DISABLED.
                val level = Integer.parseInt(lineTxt)

                // 验证级别有效性
                if (level in Log.VERBOSE..Log.ASSERT) {
                    cachedDebugLevel = level
                    return cachedDebugLevel
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            IOUtils.close(read)
            IOUtils.close(bufferedReader)
        }

        // Reached on a missing file, a bad value or any exception.
        cachedDebugLevel = DEBUG_LEVEL_DISABLED
        return cachedDebugLevel
    }

    /** did 是否已写入 Header */
    private val didUploaded = AtomicBoolean(false)

    /** Header 中存放 ApmInsight did 的 key */
    private const val DID_KEY = "apm_insight_did"

    /**
     * 将 ApmInsight did 写入 AppLog 的 Header 信息，写入成功后不再重复写入。
     */
    fun syncDidToHeader() {
        // The flag is read here and set only after a non-empty did was handed to the header, so
        // callers retry until the did is available.
        if (didUploaded.get()) return

        val apmDid = AppLog.getInstance("YOUR_APM_APP_ID")?.did
        if (StringUtil.isNullOrEmpty(apmDid)) return

        val headerInfo = HashMap<String, Any>()
        headerInfo[DID_KEY] = apmDid!!
        ServiceManager.getService(IAppLogService::class.java)?.setHeaderInfo(headerInfo)
        // Set even when IAppLogService is absent, so a header never written is not retried.
        didUploaded.set(true)
    }

    /**
     * 获取 ApmInsight SDK 的 did，未获取到时返回空字符串。
     */
    fun getDid(): String {
        // Empty string rather than null when AppLog or its did is missing.
        return AppLog.getInstance("YOUR_APM_APP_ID")?.did ?: ""
    }
}

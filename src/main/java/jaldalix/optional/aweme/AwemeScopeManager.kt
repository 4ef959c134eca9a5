/*
 * Keeps a process-wide set of extra Douyin authorization scopes and merges it with a caller's base
 * scopes into one comma-separated scope string.
 */
package jaldalix.optional.aweme

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import java.util.concurrent.CopyOnWriteArraySet

/**
 * @desc： 抖音 Scope 管理器
 */
internal object AwemeScopeManager {

    private const val TAG = "AwemeScopeManager"

    private const val SCOPE_SEPARATOR = ","
    private const val USER_INFO_SCOPE = "user_info"
    private const val BIND_SCOPE = "webcast.game.doulink.game2dy.bind"

    /**
     * A set drops duplicate scopes. Copy-on-write iteration works on a snapshot, so a build can
     * run while another thread adds or clears scopes.
     */
    private val scopeSet = CopyOnWriteArraySet<String>()

    /**
     * 获取权限列表
     */
    fun getScopes(): List<String> {
        return scopeSet.toList()
    }

    /**
     * 添加权限
     */
    fun addScopes(scopeList: List<String>) {
        scopeSet.addAll(scopeList)
        ALogger.i(TAG, "add scope: ${scopeList.joinToString()}, after add: ${scopeSet.joinToString()}")
    }

    /**
     * 清空 Scopes
     */
    fun clearScopes() {
        scopeSet.clear()
        ALogger.i(TAG, "clear scope")
    }

    /**
     * 构建最终的 Scope 字符串
     * @param baseScope 基础 Scope，以逗号分隔
     */
    fun buildFinalScope(baseScope: String): String {
        // Blank pieces are dropped but the rest are not trimmed, and the LinkedHashSet keeps the
        // first position of each piece. For example, "a,,b,a" becomes a,b, and the result is
        // "a,b,user_info", followed by the bind scope if needed and then the added scopes.
        val finalScope = LinkedHashSet(baseScope.split(SCOPE_SEPARATOR).filter { it.isNotBlank() })
        finalScope.add(USER_INFO_SCOPE)
        if (needsBindScope()) {
            finalScope.add(BIND_SCOPE)
        }
        finalScope.addAll(scopeSet)
        return finalScope.joinToString(SCOPE_SEPARATOR)
    }

    /**
     * 判断是否需要添加绑定 Scope
     */
    private fun needsBindScope(): Boolean {
        val coreService = ServiceManager.getService(ICoreDataService::class.java)
        // The bind scope is left out when the union mode is 1 and the osdk type is "Android_Merge"
        // together. It is always left out when running in the cloud.
        return (coreService.getUnionMode() != 1 || coreService.getOsdkType() != "Android_Merge") &&
                !coreService.isRunningCloud()
    }

}

/*
 * Supplies app-log instances as a no-argument function object. Both entry points first offer the
 * call to PatchProxy with changeQuickRedirect, and a non-null return supplies the instance.
 * Otherwise invoke falls through to createInstance, which makes a new AppLog instance on each
 * call.
 */
package jaldalix.common.host

import com.bytedance.applog.AppLog
import com.bytedance.applog.IAppLogInstance
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object AppLogProvider : (() -> IAppLogInstance) {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun createInstance(): IAppLogInstance {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "76772105c22bff8f291739be3d8078f6"
        )
        if (result != null) {
            return result.result as IAppLogInstance
        }
        return AppLog.newInstance()
    }

    override fun invoke() : IAppLogInstance {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "76772105c22bff8f291739be3d8078f6")
        if (result != null) {
            return result.result as IAppLogInstance
        }
        return createInstance()
    }
}

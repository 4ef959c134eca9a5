/*
 * Supplies the framework's permission settings by parsing them from app config through the core
 * data service's app context. When the service, the context or the parsed result is null, it
 * returns a default-constructed PermissionSettings instead. Nothing is cached here, so each call
 * asks the parser again.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.framework

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.serttings.PermissionSettings
import com.bytedance.ttgame.tob.common.host.framework.service.FWService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class FWServiceImpl : FWService {
    override fun getPermissionSettings(): PermissionSettings {
        // When the Robust patch hook returns a result, that result replaces the whole method body,
        // and it is cast to PermissionSettings.
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "f7325c3bb6897530eee20cd2ec54b8c3")
        if (proxyResult != null) {
            return proxyResult.result as PermissionSettings
        }
        // A null service or a null context skips parsing and ends in the defaults below.
        val service = ServiceManager.getService(ICoreDataService::class.java)
        if (service != null) {
            val context: Context? = service.getAppContext()
            if (context != null) {
                // Fall back to defaults when the config can't be parsed
                return ConfigJsonParser.parse(context, PermissionSettings::class.java) ?: PermissionSettings()
            }
        }
        return PermissionSettings()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

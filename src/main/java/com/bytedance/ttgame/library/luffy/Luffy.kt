/*
 * Defines Luffy as one abstract type combining initialization, remote-config listening and the
 * host API and component contracts. Its companion getInstance first lets PatchProxy supply the
 * instance.
 */
package com.bytedance.ttgame.library.luffy

import com.bytedance.ttgame.library.luffy.core.IInit
import com.bytedance.ttgame.library.luffy.core.IRemoteConfig
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import jaldalix.common.host.LuffyServiceImpl
import jaldalix.common.host.ILuffyApi
import jaldalix.common.host.ILuffyComponent

abstract class Luffy : IInit, IRemoteConfig, ILuffyApi, ILuffyComponent {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    	fun getInstance(): Luffy {
    		val result: PatchProxyResult? = PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, "c6401a3309aa15a9bf952c7db82387f1")
    		if (result != null) {
    			return (result.result as Luffy)
    		}
            // With no proxied result, the object in LuffyServiceImpl.INSTANCE is returned as the
            // Luffy instance.
            return LuffyServiceImpl.INSTANCE
        }
    }
}

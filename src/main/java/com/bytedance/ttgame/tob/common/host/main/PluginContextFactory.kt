/*
 * Supplies IPluginContext by casting whatever ChannelHolder.channel holds when create is called.
 * Nothing is cached, so each call reflects the channel held at that moment.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceFactory
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import jaldalix.common.host.ChannelHolder

/**
 * Service factory that hands out the shared ChannelHolder instance as the plugin context.
 */
class PluginContextFactory : IServiceFactory<IService> {
    override fun create(): IService {
        // A non-null patch result is returned in place of the channel.
        val result: PatchProxyResult? = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "abb0f975578f68f20a7d811fa30de035")
        if (result != null) {
            return result.result as IService
        } else return createPluginContext()
    }

    fun createPluginContext(): IPluginContext {
        // A channel that does not implement IPluginContext makes this cast throw
        // ClassCastException.
        return ChannelHolder.channel as IPluginContext
    } 

    companion object {
        @kotlin.jvm.JvmField var changeQuickRedirect: ChangeQuickRedirect?=null
    }
}

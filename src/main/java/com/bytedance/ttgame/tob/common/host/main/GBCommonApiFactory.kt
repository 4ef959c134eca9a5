/*
 * Supplies GBCommonApi by casting whatever ChannelHolder.channel holds at the moment create is
 * called. Nothing is cached, so the next call sees a later change of channel.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceFactory
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import jaldalix.common.host.ChannelHolder

/**
 * Service factory that hands out the shared ChannelHolder instance as the common API.
 */
class GBCommonApiFactory : IServiceFactory<IService> {
    override fun create(): IService {
        // A non-null patch result is returned in place of the channel.
        val result: PatchProxyResult? = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "e44acda0810d71db77792c68951e68ba")
        if (result != null) {
            return result.result as IService
        } else return createCommonApi()
    }

    fun createCommonApi(): GBCommonApi {
        // A channel that does not implement GBCommonApi makes this cast throw ClassCastException.
        return ChannelHolder.channel as GBCommonApi
    } 

    companion object {
        @kotlin.jvm.JvmField var changeQuickRedirect: ChangeQuickRedirect?=null
    }
}

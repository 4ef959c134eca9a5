/*
 * Turns BaseChannel's channel lookup into a (String) -> IChannel? function, always without the
 * initialization check.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.plugin.api.IChannel

class ChannelReloadFunction(private val channel: BaseChannel) : (String) -> IChannel? {

    override fun invoke(method: String): IChannel? {
        return reloadChannel(method)
    }

    fun reloadChannel(method: String): IChannel? {
        return channel.tryReLoadRealChannel(method)
    }
}

/*
 * Stores a BaseChannel, context and start time so that invoking it runs changeStateToPrepared with
 * those same values.
 */
package com.bytedance.ttgame.tob.common.host.main

import android.content.Context

class PreparedStateTask(private val channel: BaseChannel,
                        private val context: Context,
                        private val start: Long) : () -> Unit {

    override fun invoke() {
        return notifyPrepared()
    }

    fun notifyPrepared() {
        channel.changeStateToPrepared(context, start)
    }
}

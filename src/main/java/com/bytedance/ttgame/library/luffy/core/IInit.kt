/*
 * Lifecycle contract: init takes a nullable context and host config; update takes nothing.
 */
package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import jaldalix.common.host.HostConfig

interface IInit {

    fun init(context: Context?, config: HostConfig?)

    fun update()

}

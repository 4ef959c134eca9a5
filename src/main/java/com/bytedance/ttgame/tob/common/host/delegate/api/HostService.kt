/*
 * Defines what a host must provide so this code can reach its analytics, config, crash, network,
 * logging, patch and performance delegates. Every delegate getter is nullable, so callers must
 * handle a host that supplies none. The constant map is also nullable, and its keys include
 * HostConstantKey.CONFIG_JSON_PATH_KEY.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * 与宿主交互的交互规范
 */
interface HostService : IService {
    /**
     * A null return means the host gives no analytics delegate, so callers must skip or fall back.
     */
    fun getAppLogDelegate(): AppLogDelegate?

    fun getLuffyDelegate(): LuffyDelegate?

    fun getNpthDelegate(): NpthDelegate?

    fun getTTNetDelegate(): TTNetDelegate?

    fun getFrankieDelegate(): FrankieDelegate?

    fun getSalvageLogDelegate(): SalvageLogDelegate?

    fun getPerformanceDelegate(): PerformanceDelegate?

    fun getALoggerDelegate(): ALoggerDelegate?

    /**
     * 获取宿主提供的常量。
     */
    fun getHostConstantMap(): Map<String, String>?

    /**
     * 判断是否为ToB版本。
     */
    fun isHostToB(): Boolean
}

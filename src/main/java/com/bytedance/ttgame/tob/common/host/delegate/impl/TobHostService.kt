/*
 * Provides the host-side HostService: each getter hands out a delegate object that is built lazily
 * on first access and then reused for the life of this instance. The AppLog delegate is chosen
 * once, at first access, from a flag on the ICoreDataService found through ServiceManager. That
 * service must therefore be resolvable before getAppLogDelegate is first called. A constant map is
 * filled on first request with a config file path.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.ALoggerDelegateImpl
import jaldalix.common.host.AppLogDelegateImpl
import jaldalix.common.host.AppLogDelegateImplMultiInstance
import jaldalix.common.host.FrankieDelegateImpl
import jaldalix.common.host.LuffyDelegateImpl
import jaldalix.common.host.NpthDelegateImpl
import jaldalix.common.host.PerformanceDelegateImpl
import jaldalix.common.host.SalvageLogDelegateImpl
import jaldalix.common.host.TTNetDelegateImpl

class TobHostService() : HostService {

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still create a single
     * instance of each delegate.
     */
    private val npthDelegate by lazy { NpthDelegateImpl() }
    /**
     * Luffy.getInstance() runs only when getLuffyDelegate is first called, not when TobHostService
     * is constructed.
     */
    private val luffyDelegate by lazy { LuffyDelegateImpl(Luffy.getInstance()) }
    private val salvageLogDelegate by lazy { SalvageLogDelegateImpl() }
    private val aLoggerDelegate by lazy { ALoggerDelegateImpl() }

    // Douyin channel builds use their own AppLog implementation
    private val applogDelegate: AppLogDelegate by lazy {
        // The branch is evaluated once, and the chosen implementation is cached, so a later change
        // to the channel flag does not switch delegates.
        if (ServiceManager.getService(ICoreDataService::class.java).isDouyinChannel) AppLogDelegateImplMultiInstance() else AppLogDelegateImpl()
    }
    private val frankieDelegate by lazy { FrankieDelegateImpl() }
    private val performanceDelegate by lazy { PerformanceDelegateImpl() }
    private val ttnetDelegate by lazy { TTNetDelegateImpl() }

    /**
     * The same map object is returned to every caller of getHostConstantMap.
     */
    private val hostConstantMap = HashMap<String, String>()

    override fun isHostToB(): Boolean {
        return true;
    }

    override fun getHostConstantMap(): Map<String, String> {
        // Entries are added only while the map is empty, so the first call stores the single key
        // and later calls return it unchanged.
        if (hostConstantMap.isEmpty()) {
            hostConstantMap.put("CONFIG_JSON_PATH_KEY", "config.json");

        }
        return hostConstantMap
    }

    /**
     * Each getter returns the cached lazy instance, so repeated calls give the same object.
     */
    override fun getNpthDelegate(): NpthDelegate {
        return npthDelegate
    }

    override fun getSalvageLogDelegate(): SalvageLogDelegate {
        return salvageLogDelegate
    }

    override fun getFrankieDelegate(): FrankieDelegate {
        return frankieDelegate
    }

    override fun getAppLogDelegate(): AppLogDelegate {
        return applogDelegate
    }

    override fun getALoggerDelegate(): ALoggerDelegate {
        return aLoggerDelegate
    }

    override fun getPerformanceDelegate(): PerformanceDelegate {
        return performanceDelegate
    }

    override fun getLuffyDelegate(): LuffyDelegate {
        return luffyDelegate
    }

    override fun getTTNetDelegate(): TTNetDelegate {
        return ttnetDelegate
    }

}

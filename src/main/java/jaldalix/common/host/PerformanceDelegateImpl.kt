/*
 * Sets up two performance tools from the application context: Jato, which is then asked to
 * shrinkVM, and Godzilla with a thread-creation hook, an uncaught-exception plugin and a
 * launch-safe plugin. initPerformanceMonitor runs shrinkVm before initGodzilla. Each step checks
 * its own PerformanceConfig switch and catches every Throwable, so a failing step only logs and
 * the other still runs. The nested fetchers feed Godzilla's plugins from CrashSafeConfig and
 * CommonCoreData and report back through IMonitorService and ALogger.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.common.jato.Jato
import com.bytedance.common.jato.JatoListener
import com.bytedance.platform.godzilla.Godzilla
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.crash.uncaughtexecption.SuperUncaughtExceptionPlugin
import com.bytedance.platform.godzilla.launch.safe.LaunchSafePlugin
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.platform.godzilla.sysopt.PthreadCreateHookPlugin
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 性能监控
 */
class PerformanceDelegateImpl : PerformanceDelegate {
    private var monitorEnabled = true
    /**
     * Set only after Godzilla is built and both start calls have returned; it stays false when any
     * step throws, so a later initPerformanceMonitor call tries again.
     */
    private var godzillaStarted = false

    /**
     * 当且仅当init方法开始执行时才赋值为true
     */
    private val initializing = AtomicBoolean(false)

    /**
     * 传入 application
     */
    override fun initPerformanceMonitor(context: Context) {
        if (!monitorEnabled) return

        shrinkVm(context)
        initGodzilla(context)
    }

    private fun shrinkVm(context: Context) {
        try {
            if (!PerformanceConfig.getPerformanceConfig().shrinkVmSwitch) {
                ALogger.d(TAG, "shrink_vm config is false")
                return
            }

            // After a successful initJato the flag stays true, so later calls go straight to
            // Jato.shrinkVM; initJato's own compareAndSet still guards two threads that pass this
            // check together.
            if (!initializing.get()) {
                initJato(context)
            }

            Jato.shrinkVM()
        } catch (t: Throwable) {
            ALogger.e(TAG, "shrink_vm config is error!", t)
        }
    }

    private fun initJato(context: Context?) {
        try {
            // Only the caller that flips false to true runs setup; the flag goes back to false on
            // a null context or on any throwable, so another call can retry.
            if (initializing.compareAndSet(false, true)) {
                if (context == null) {
                    ALogger.e(TAG, "context is null when init, abort")
                    initializing.set(false)
                    return
                }

                val listener: JatoListener = JatoLogListener()
                val appContext = context.applicationContext
                val poll = AppExecutors.getInstance().networkIO() as ExecutorService
                Jato.init(appContext, false, listener, poll)
                ALogger.d(TAG, "initialized!")
            }
        } catch (t: Throwable) {
            ALogger.e(TAG, "Something wrong when init!", t)
            initializing.set(false)
        }
    }

    private fun initGodzilla(context: Context) {
        try {
            val config = PerformanceConfig.getPerformanceConfig()
            if (config.godzillaSwitch && !godzillaStarted) {
                // The cast throws ClassCastException unless the context is an Application; the
                // catch below only logs it, and godzillaStarted stays false.
                val builder = Godzilla.Builder(context as Application)
                // The configured threadSize is multiplied by 1024 before being passed, so a value
                // of 512 gives 524288.
                builder.plugin(PthreadCreateHookPlugin(config.threadSize * 1024))
                builder.plugin(SuperUncaughtExceptionPlugin(CrashConfigFetcher(), context))
                builder.plugin(LaunchSafePlugin(LaunchSafeConfigFetcher(context)))
                Godzilla.init(builder.build()).start()
                Godzilla.with().start(StartType.REGISTER_EXCEPTION)
                godzillaStarted = true
            } else {
                ALogger.d(TAG, "GODZILLA config is close or already init")
            }
        } catch (t: Throwable) {
            ALogger.e(TAG, "GODZILLA config is error", t)
        }
    }


    internal class CrashConfigFetcher : SuperUncaughtExceptionPlugin.ConfigFetcher {

        override fun eR(): List<CrashPortrait> {
            return try {
                CrashSafeConfig.getCrashPortraits()
            } catch (e: Throwable) {
                ArrayList()
            }
        }

        override fun getAppVersion(): String {
            return CommonCoreData.getInstance().getHostVersion().first
        }

        override fun eS(): Int {
            return CommonCoreData.getInstance().getHostVersion().second
        }

        /**
         * A null portrait is reported as an empty string; the same text is used as the message and
         * as the Throwable's message, and any failure in the lookup or report is swallowed.
         */
        override fun a(portrait: CrashPortrait?) {
            try {
                val crashInfo = portrait?.toString() ?: ""
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere(TAG, crashInfo, Throwable(crashInfo))
                ALogger.d(TAG, "crash info$crashInfo")
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    internal class LaunchSafeConfigFetcher(private val context: Context) : LaunchSafePlugin.IFetchConfig {

        /**
         * eM and eN return CrashSafeConfig values unchanged; unlike eT they have no try block, so
         * their exceptions reach the caller.
         */
        override fun eM(): Int {
            return CrashSafeConfig.getCrashLimit()
        }

        override fun eN(): Long {
            return CrashSafeConfig.getCrashTimeout()
        }

        override fun eT(): List<Strategy> {
            return try {
                CrashSafeConfig.createStrategies(context)
            } catch (e: Throwable) {
                ArrayList()
            }
        }

        /**
         * Sends one message built from strategy, crashKey and count to IMonitorService and logs it
         * at info level, ignoring any failure.
         */
        override fun a(strategy: Strategy?, crashKey: String?, count: Int) {
            try {
                val message =
                    "fixSuccessful, strategy: $strategy, crashKey: $crashKey, count: $count"
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere(TAG, message, Throwable(message))
                ALogger.i(TAG, message)
            } catch (e: Throwable) {
                // ignore
            }
        }

        override fun h(crashKey: String?, count: Int) {
            ALogger.i(TAG, "occurSerialCrash, crashKey: $crashKey, count: $count")
        }
    }

    internal class JatoLogListener : JatoListener {
        override fun cb(s: String) {
            ALogger.d(TAG, s)
        }

        /**
         * The throwable's message is appended to s with no separator, e.g. "init failed" and "oom"
         * become "init failedoom"; a null throwable appends "throwable is null".
         */
        override fun d(s: String, throwable: Throwable?) {
            ALogger.e(TAG, s + (throwable?.message ?: "throwable is null"), throwable)
        }
    }

    companion object {
        private const val TAG = "PerformanceService"
    }
}

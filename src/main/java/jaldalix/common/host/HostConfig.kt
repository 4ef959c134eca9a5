/*
 * Immutable set of host-side options, built only through HostConfigBuilder: storage
 * implementations, request channels, a logger, an executor, repository names to preload, a
 * main-process flag and a bind timeout. Callers chain the builder's setters in any order and
 * finish with build(), which rejects a config that lacks a main storage. Most builder methods
 * first offer the call to PatchProxy, and a non-null result from it is returned in place of
 * running the method body. SubProcessClient reads these fields to assemble its CompositeStorage,
 * executor and logger.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor

/**
 * Private, so instances come only from HostConfigBuilder.build(); every parameter except
 * mainProcess and timeout may be null here.
 */
class HostConfig private constructor(
    executor: Executor?,
    logger: LuffyLogger?,
    preloads: List<String>?,
    mainProcess: Boolean,
    mainStorage: KeyValueStorage?,
    secondaryStorage: List<KeyValueStorage>?,
    requests: List<IRequest>?,
    timeout: Long
) {
    /**
     * api请求时 数据通道
     */
    @JvmField
    val requests: List<IRequest>?

    /**
     * 存储初始化使用的线程池
     */
    @JvmField
    val executor: Executor?

    /**
     * 持久化容器主实现
     */
    @JvmField
    val mainStorage: KeyValueStorage?

    /**
     * 次级持久化容器实现
     */
    @JvmField
    val secondaryStorage: List<KeyValueStorage>?

    /**
     * 日志打印实现
     */
    @JvmField
    val logger: LuffyLogger?

    /**
     * 预加载的Repo名称
     */
    @JvmField
    val preloads: List<String>?

    /**
     * 主进程标志
     */
    @JvmField
    val isMainProcess: Boolean

    /**
     * Max wait timeout when binding
     */
    @JvmField
    val bindTimeout: Long

    init {
        this.requests = requests
        this.executor = executor
        this.mainStorage = mainStorage
        this.secondaryStorage = secondaryStorage
        this.logger = logger
        this.preloads = preloads
        this.isMainProcess = mainProcess
        // The builder passes its bindTimeout, which stays 5000 unless setBindTimeout changed it.
        this.bindTimeout = timeout
    }

    /**
     * Mutable collector of options; each setter stores its argument and returns this same builder
     * so calls can be chained, and anything never set stays null, false or 5000.
     */
    class HostConfigBuilder {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        private var logger: LuffyLogger? = null
        private var preloads: List<String>? = null
        private var mainProcess = false
        private var mainStorage: KeyValueStorage? = null
        private var secondaryStorage: List<KeyValueStorage>? = null
        private var requests: List<IRequest>? = null
        private var executor: Executor? = null
        /**
         * Used when setBindTimeout is never called; for example, a builder given only
         * setMainStorage builds a HostConfig whose bindTimeout is 5000.
         */
        private var bindTimeout = 5000L

        fun setExecutor(executor: Executor): HostConfigBuilder {
            // A non-null PatchProxy result means a patch handled this call, and that result is
            // returned instead of updating the field.
            val result = PatchProxy.proxy(arrayOf(executor), this, HostConfigBuilder.changeQuickRedirect, false,
                        "69d307e65f8636b1d10d3af4b3b8f339")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.executor = executor
            return this
        }

        fun setLogger(logger: LuffyLogger): HostConfigBuilder {
            val result = PatchProxy.proxy(arrayOf(logger), this, HostConfigBuilder.changeQuickRedirect, false,
                        "9bc9110f1631ff6fa6a9ff4153d24d43")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.logger = logger
            return this
        }

        fun setPreloads(preloads: List<String>): HostConfigBuilder {
            val result = PatchProxy.proxy(arrayOf(preloads), this, HostConfigBuilder.changeQuickRedirect, false,
                        "3b8800fc24eb3596ab4f98c35e23c09a")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.preloads = preloads
            return this
        }

        /**
         * Unlike most setters here, this one and setBindTimeout have no PatchProxy hook.
         */
        fun setMainProcess(mainProcess: Boolean): HostConfigBuilder {
            this.mainProcess = mainProcess
            return this
        }

        fun setMainStorage(mainStorage: KeyValueStorage): HostConfigBuilder {
            val result = PatchProxy.proxy(arrayOf(mainStorage), this, HostConfigBuilder.changeQuickRedirect, false,
                        "0becf989546222dd45d0675430c8684f")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.mainStorage = mainStorage
            return this
        }

        fun setSecondaryStorage(secondaryStorage: List<KeyValueStorage>): HostConfigBuilder {
            val result = PatchProxy.proxy(arrayOf(secondaryStorage), this, HostConfigBuilder.changeQuickRedirect, false,
                        "a4c26668739074d1982bd428b076c08a")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.secondaryStorage = secondaryStorage
            return this
        }

        fun setRequests(request: List<IRequest>): HostConfigBuilder {
            val result = PatchProxy.proxy(arrayOf(request), this, HostConfigBuilder.changeQuickRedirect, false,
                        "41c81dc22ecb3e4752e0424fe6d52162")
            if (result != null) {
                return result.result as HostConfigBuilder
            }
            this.requests = request
            return this
        }

        /**
         * Any value is stored as given; zero or negative timeouts are not checked here.
         */
        fun setBindTimeout(timeout: Long): HostConfigBuilder {
            bindTimeout = timeout
            return this
        }

        fun build(): HostConfig {
            val result = PatchProxy.proxy(arrayOf(), this, HostConfigBuilder.changeQuickRedirect, false,
                        "975736480e4428a8ea3b0bea537208c9")
            if (result != null) {
                return result.result as HostConfig
            }
            // Runs before construction so a missing main storage fails here with
            // IllegalArgumentException rather than later in SubProcessClient, which dereferences
            // mainStorage with !!.
            validate()
            return HostConfig(
                this.executor,
                this.logger,
                this.preloads,
                this.mainProcess,
                this.mainStorage,
                this.secondaryStorage,
                this.requests,
                this.bindTimeout
            )
        }

        /**
         * Only mainStorage is required; secondary storage, requests, logger, preloads and executor
         * may all remain null.
         */
        private fun validate() {
            if (PatchProxy.proxy(arrayOf(), this, HostConfigBuilder.changeQuickRedirect, false,
                        "853da1f5c0b1943f1b40374465903c70") != null) {
                return
            }
            val mainStorage = this.mainStorage
            if (mainStorage == null) {
                throw IllegalArgumentException("Must set a storage implementation!")
            }
        }
    }
}

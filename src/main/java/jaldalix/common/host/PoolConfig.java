package jaldalix.common.host;

import java.util.concurrent.ThreadPoolExecutor;

/** Sizes and timeouts of the API executors (ApiExecutorManager); an executor set here is used as given. */
public class PoolConfig {
    public ThreadPoolExecutor immediateExecutor;
    public ThreadPoolExecutor normalExecutor;
    public ThreadPoolExecutor downloadExecutor;
    public ThreadPoolExecutor localExecutor;
    public int normalCorePoolSize;
    public int normalMaxPoolSize;
    public int downloadCorePoolSize;
    public int downloadMaxPoolSize;
    /** Seconds. */
    public long keepAliveTime;
    public long normalKeepAliveTime;
    public long downloadKeepAliveTime;
    public long queueTimeout;
    public long waitTimeout;
    public boolean allowCoreThreadTimeOut;
    public volatile boolean dynamicAdjustEnabled;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final PoolConfig config = new PoolConfig();

        public Builder threadPoolSize(int core, int max) {
            config.normalCorePoolSize = core;
            config.normalMaxPoolSize = max;
            return this;
        }

        public Builder downloadThreadPoolSize(int core, int max) {
            config.downloadCorePoolSize = core;
            config.downloadMaxPoolSize = max;
            return this;
        }

        public Builder keepAliveTime(long seconds) {
            config.keepAliveTime = seconds;
            config.normalKeepAliveTime = seconds;
            config.downloadKeepAliveTime = seconds;
            return this;
        }

        public Builder queueTimeout(long seconds) {
            config.queueTimeout = seconds;
            return this;
        }

        public Builder waitTimeout(long seconds) {
            config.waitTimeout = seconds;
            return this;
        }

        public Builder dynamicAdjustEnabled(boolean enabled) {
            config.dynamicAdjustEnabled = enabled;
            return this;
        }

        public Builder allowCoreThreadTimeOut(boolean allow) {
            config.allowCoreThreadTimeOut = allow;
            return this;
        }

        public PoolConfig build() {
            return config;
        }
    }
}

/*
 * Keeps one process-wide PoolConfig in a static field, created lazily with default sizes, and
 * mirrors a static dynamic-adjust flag into it. Instances act as request lifecycle listeners that
 * hand tasks to ApiExecutorManager.sInstance: start events post a task, finish events dispatch it.
 */
package jaldalix.common.host;

public class ThreadPoolManager implements RequestLifecycleListener {

    private static final int DEFAULT_THREAD_POOL_SIZE = 8;

    private static final int DEFAULT_DOWNLOAD_THREAD_POOL_SIZE = 8;

    private static volatile ThreadPoolManager sInstance = null;

    public static volatile boolean dynamicAdjustEnabled = true;

    private static volatile PoolConfig poolConfig;


    /**
     * Updates the flag even when no config exists yet, so a config created later by getPoolConfig
     * or the constructor picks it up.
     */
    public static synchronized void setDynamicAdjustEnabled(boolean dynamicAdjustThreadPoolSizeOpen) {
        dynamicAdjustEnabled = dynamicAdjustThreadPoolSizeOpen;
        if (poolConfig != null) {
            poolConfig.dynamicAdjustEnabled = dynamicAdjustEnabled;
        }
    }

    public static synchronized void setPoolConfig(PoolConfig config) {
        poolConfig = config;
        // The static flag overrides the supplied config's own value: a config built with
        // dynamicAdjustEnabled(false) ends up true while the flag is true. A null config throws
        // NullPointerException here.
        poolConfig.dynamicAdjustEnabled = dynamicAdjustEnabled;
    }

    public static synchronized PoolConfig getPoolConfig() {
        // Builds defaults on first use: 8 threads for both bounds of the regular and download
        // pools, keep-alive 30, queue and wait timeouts 10.
        if (poolConfig == null) {
            poolConfig = PoolConfig.builder()
                    .threadPoolSize(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE)
                    .downloadThreadPoolSize(DEFAULT_DOWNLOAD_THREAD_POOL_SIZE, DEFAULT_DOWNLOAD_THREAD_POOL_SIZE)
                    .keepAliveTime(30L)
                    .queueTimeout(10L)
                    .waitTimeout(10L)
                    .dynamicAdjustEnabled(dynamicAdjustEnabled)
                    .build();
        }
        return poolConfig;
    }

    /**
     * Legacy method, returns a singleton for ThreadPoolManager;
     *
     * @return a default ThreadPoolManager;
     */
    @Deprecated
    public static ThreadPoolManager getInstance() {
        // Double-checked locking; the volatile field makes the instance fully visible to threads
        // that skip the lock.
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public ThreadPoolManager() {
        this(DEFAULT_THREAD_POOL_SIZE, DEFAULT_DOWNLOAD_THREAD_POOL_SIZE);
    }

    @Deprecated
    public ThreadPoolManager(int pThreadPoolSize, int pDownloadThreadPoolSize) {
        // Builds the same defaults as getPoolConfig when none is set; an existing config is kept.
        if (poolConfig == null) {
            poolConfig = PoolConfig.builder()
                    .threadPoolSize(DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE)
                    .downloadThreadPoolSize(DEFAULT_DOWNLOAD_THREAD_POOL_SIZE, DEFAULT_DOWNLOAD_THREAD_POOL_SIZE)
                    .keepAliveTime(30L)
                    .queueTimeout(10L)
                    .waitTimeout(10L)
                    .dynamicAdjustEnabled(dynamicAdjustEnabled)
                    .build();
        }
    }

    @Override
    public synchronized void onApiTaskStart(ApiTask pRequest) {
        if (pRequest != null) {
            ApiExecutorManager.sInstance.postTask(pRequest);
        }
    }

    @Override
    public synchronized void onRequestStart(ApiTask pRequest) {
        if (pRequest != null) {
            ApiExecutorManager.sInstance.postTask(pRequest);
        }
    }

    @Override
    public synchronized void onApiTaskFinish(ApiTask request) {
        if (request != null) {
            ApiExecutorManager.sInstance.dispatchTask(request);
        }
    }

    @Override
    public synchronized void onRequestFinish(ApiTask pRequest) {
        if (pRequest != null) {
            ApiExecutorManager.sInstance.dispatchTask(pRequest);
        }
    }

}

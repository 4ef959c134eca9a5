/*
 * Routes API tasks to one of four lazily created thread pools. Unique tasks go through a
 * single-thread queue and IMMEDIATE tasks go to an unbounded hand-off pool. Other tasks go either
 * straight to a priority pool or, after a delay, through the main-thread handler, whose handleMsg
 * later submits them. Each pool comes from the shared pool config when it supplies one; otherwise
 * it is built here with NamedThreadFactory threads at background priority. Every accepted task
 * gets a fresh sequence number before routing, while null or canceled tasks are dropped without
 * one.
 */
package jaldalix.common.host;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor manager for API's HTTP requests
 */
public class ApiExecutorManager implements WeakHandler.IHandler {

    /**
     * Message codes that handleMsg reads to pick the pool a delayed task is submitted to: 1
     * selects the immediate pool and 0 the normal pool.
     */
    private final static int MSG_IMMEDIATE_EXECUTE = 1;

    private final static int MSG_NORMAL_EXECUTE = 0;

    /**
     * Process-wide counter: incrementAndGet yields 1 for the first accepted task, and once past
     * Integer.MAX_VALUE it wraps to negative values.
     */
    private static AtomicInteger sSequence = new AtomicInteger();

    static ApiExecutorManager sInstance = new ApiExecutorManager();


    /**
     * Bound to the main looper, so delayed tasks wait in the main thread's message queue and
     * handleMsg runs there before handing them to a pool.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    // Executor dedicated to sending URGENT requests
    private ThreadPoolExecutor immediateExecutor;

    // Executor dedicated to sending NORMAL requests
    private ThreadPoolExecutor normalExecutor;

    // Executor dedicated to sending download requests
    private ThreadPoolExecutor downloadExecutor;

    // Executor for ApiTasks which has unique-id
    private ThreadPoolExecutor localExecutor;

    private ApiExecutorManager() {
    }

    private static int nextSequence() {
        return sSequence.incrementAndGet();
    }

    private PoolConfig getConfig() {
        return ThreadPoolManager.getPoolConfig();
    }

    /**
     * Synchronized on the single instance, so concurrent first calls create the pool only once.
     */
    public synchronized ExecutorService getImmediateExecutor() {
        if (immediateExecutor == null) {
            // A pool supplied by the config wins and is used as is; only a pool built here gets
            // the settings below.
            immediateExecutor = getConfig().immediateExecutor;
            if (immediateExecutor == null) {
                // Core size 0 with a SynchronousQueue queues nothing: each task goes to an idle
                // thread or to a new one, and idle threads end after keepAliveTime seconds.
                immediateExecutor = new ThreadPoolExecutor(0,
                        Integer.MAX_VALUE,
                        getConfig().keepAliveTime,
                        TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new NamedThreadFactory("NetImmediate"));
            }
        }
        return immediateExecutor;
    }

    public synchronized ExecutorService getNormalExecutor() {
        if (normalExecutor == null) {
            normalExecutor = getConfig().normalExecutor;
            if (normalExecutor == null) {
                // The priority queue is unbounded, so threads are added only up to
                // normalCorePoolSize and extra tasks wait, taken in compareTo order; this needs
                // every queued Runnable to be Comparable.
                normalExecutor = new ThreadPoolExecutor(
                        getConfig().normalCorePoolSize,
                        getConfig().normalMaxPoolSize,
                        getConfig().normalKeepAliveTime,
                        TimeUnit.SECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new NamedThreadFactory("NetNormal"));
                // Applied only to a pool built here; when true, even core threads end after
                // normalKeepAliveTime seconds of idleness.
                normalExecutor.allowCoreThreadTimeOut(ThreadPoolManager.getPoolConfig().allowCoreThreadTimeOut);
            }
        }
        return normalExecutor;
    }

    private synchronized ExecutorService getDownloadExecutor() {
        if (downloadExecutor == null) {
            downloadExecutor = getConfig().downloadExecutor;
            if (downloadExecutor == null) {
                // Same layout as the normal pool, using the download sizes and keep-alive.
                downloadExecutor = new ThreadPoolExecutor(
                        getConfig().downloadCorePoolSize,
                        getConfig().downloadMaxPoolSize,
                        getConfig().downloadKeepAliveTime,
                        TimeUnit.SECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new NamedThreadFactory("NetDownload"));
                downloadExecutor.allowCoreThreadTimeOut(ThreadPoolManager.getPoolConfig().allowCoreThreadTimeOut);
            }
        }
        return downloadExecutor;
    }

    private synchronized ExecutorService getLocalExecutor() {
        if (localExecutor == null) {
            localExecutor = getConfig().localExecutor;
            if (localExecutor == null) {
                // One thread draining a priority queue, so wrapped unique tasks start one at a
                // time in compareTo order.
                localExecutor = new ThreadPoolExecutor(1,
                        1,
                        getConfig().keepAliveTime,
                        TimeUnit.SECONDS,
                        new PriorityBlockingQueue<Runnable>(),
                        new NamedThreadFactory("NetLocal"));
            }
        }
        return localExecutor;
    }

    /**
     * After the specified delay, the request will be dispatched
     */
    void postTask(ApiTask request) {
        if (request != null && !request.isCanceled()) {
            request.withSequence(nextSequence());

            if (request.getPriority() == ApiRequest.Priority.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else {
                // The delay is read from retryCount in milliseconds for sendMessageDelayed; for
                // example, 500 holds the task for 500 ms, after which handleMsg sends it to the
                // immediate pool because of MSG_IMMEDIATE_EXECUTE. A value of 0 or less submits it
                // at once to the download pool.
                long delay = request.retryCount;
                if (delay > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_IMMEDIATE_EXECUTE;
                    msg.obj = request;
                    mHandler.sendMessageDelayed(msg, delay);
                } else {
                    getDownloadExecutor().execute(request);
                }
            }
        }
    }

    /**
     * Dispatch a new request
     *
     * @param request request to be sent
     */
    void dispatchTask(ApiTask request) {
        if (request != null && !request.isCanceled()) {
            request.withSequence(nextSequence());

            // The request which has unique-id will be sent serially and other requests will be send concurrently.
            if (request.isUnique()) {
                // The wrapper, not the task, sits in the local queue, so its compareTo passes
                // ordering on to the wrapped tasks.
                getLocalExecutor().execute(wrapTask(request));
            } else if (request.getPriority() == ApiRequest.Priority.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else {
                // Same delay rule as postTask, but delayed tasks are tagged MSG_NORMAL_EXECUTE and
                // so return to the normal pool; a retryCount of 0 goes there directly.
                long delay = request.retryCount;
                if (delay > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NORMAL_EXECUTE;
                    msg.obj = request;
                    mHandler.sendMessageDelayed(msg, delay);
                } else {
                    getNormalExecutor().execute(request);
                }
            }
        }
    }

    /**
     * Dispath request serially
     *
     * @param request request to be sent
     * @return serial request
     */
    private ApiTaskRunnable wrapTask(final ApiTask request) {
        return new ApiTaskRunnable(request) {
            @Override
            public int compareTo(ApiTaskRunnable o) {
                if (request != null) {
                    // Compares the captured task with the other wrapper's apiTask, so the local
                    // queue orders unique tasks exactly as the tasks order themselves.
                    return request.compareTo(o.apiTask);
                }
                return 0;
            }

            @Override
            public void run() {
                // Non-serial unique tasks only pass through the local thread and are
                // re-dispatched, which frees it at once; serial ones run on the local thread
                // itself and hold back the next unique task until they finish.
                if (!request.isSerial()) {
                    if (request.getPriority() == ApiRequest.Priority.IMMEDIATE) {
                        getImmediateExecutor().execute(request);
                    } else {
                        getNormalExecutor().execute(request);
                    }
                } else {
                    request.run();
                }
            }
        };
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }

        // Messages whose obj is not a Runnable, or whose code matches neither constant, are
        // ignored.
        if (msg.obj instanceof Runnable) {
            try {
                switch (msg.what) {
                    case MSG_NORMAL_EXECUTE:
                        getNormalExecutor().execute((Runnable) msg.obj);
                        break;
                    case MSG_IMMEDIATE_EXECUTE:
                        getImmediateExecutor().execute((Runnable) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Names threads as the given prefix plus a 1-based counter, for example NetNormal#1 then
     * NetNormal#2; a null or empty name falls back to ApiExecutor.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount;
        private String mThreadName = "ApiExecutor";

        NamedThreadFactory(String name) {
            mCount = new AtomicInteger(1);
            if (!TextUtils.isEmpty(name)) {
                mThreadName = name;
            }
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String threadName = mThreadName + "#" + mCount.getAndIncrement();
            Thread thread = new Thread(runnable, threadName) {
                @Override
                public void run() {
                    // Called inside run, so it lowers the priority of the new thread itself, not
                    // of the thread that called newThread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            // Non-daemon, so these threads alone can keep the JVM running.
            thread.setDaemon(false);
            return thread;
        }
    }

    /**
     * Inner, non-static class, so each instance holds the manager; apiTask is public so one
     * wrapper's compareTo can reach another's task.
     */
    public abstract class ApiTaskRunnable implements Comparable<ApiTaskRunnable>, Runnable {

        public ApiTask apiTask;

        public ApiTaskRunnable(ApiTask request) {
            apiTask = request;
        }
    }
}

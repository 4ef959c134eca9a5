/*
 * Pairs a ThreadPoolExecutor with a name and a ThreadPoolType, and reads the executor's sizes and
 * counts on demand, so each getter reflects the pool at the moment of the call. equals and
 * hashCode go to the executor, so a wrapper can be matched against the executor it holds. Every
 * method first asks PatchProxy with changeQuickRedirect and returns that result when it is
 * non-null.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池记录类
 */
public class ThreadPoolWrapper {

    /**
     * Consulted by each method's PatchProxy check. A non-null result's value is cast to the
     * method's return type, so a redirect must supply a Boolean, Integer or Long to match.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ThreadPoolWrapper(ThreadPoolExecutor executor, String name, ThreadPoolType poolType) {
        this.name = name;
        this.executor = executor;
        this.poolType = poolType;

    }

    //线程池命名
    public String name;

    //线程池类型
    public ThreadPoolType poolType;

    //真实线程池
    public ThreadPoolExecutor executor;

    // 与被包装的线程池本身比较
    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
                "6f40b587dc1faa79951766af7d0b9f31");
        if (result != null) {
            return (Boolean) result.result;
        }
        // o == this covers the wrapper itself; otherwise the executor's equals decides, which with
        // the default identity equals is true when o is the wrapped executor.
        return o == this || executor.equals(o);
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "56e3d5a7d23fb415d5f6f424a0f1272a");
        if (result != null) {
            return (Integer) result.result;
        }
        // Uses the executor's hash so that a wrapper hashes the same as the executor it equals.
        return executor.hashCode();
    }

    public int getCorePoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "743edadc2d11fd608350a12bd1a60f68");
        if (result != null) {
            return (Integer) result.result;
        }
        return executor.getCorePoolSize();
    }

    public int getPoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "9eb6adb63f40655c67173aca811f69d2");
        if (result != null) {
            return (Integer) result.result;
        }
        return executor.getPoolSize();
    }

    public int getLargestPoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e01f1d5a76cc7e9c66f51d772659d4fa");
        if (result != null) {
            return (Integer) result.result;
        }
        return executor.getLargestPoolSize();
    }

    public int getQueueSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "345b5faa5fb2bd103145222c80aa716b");
        if (result != null) {
            return (Integer) result.result;
        }
        // Counts only tasks waiting in the work queue; tasks already running are counted by
        // getActiveCount.
        return executor.getQueue().size();
    }

    public long getTaskCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "3afb6c59882e043984661ed699d93621");
        if (result != null) {
            return (Long) result.result;
        }
        // ThreadPoolExecutor gives an approximate total here because tasks change state while
        // being counted; it includes queued, running and finished tasks.
        return executor.getTaskCount();
    }

    public long getCompletedTaskCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "7567216955c25f2b7676c1e95b895e3c");
        if (result != null) {
            return (Long) result.result;
        }
        // Also approximate, and it counts only tasks that have finished running.
        return executor.getCompletedTaskCount();
    }

    public int getActiveCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "292724a69164ad88a452864c5eb921e1");
        if (result != null) {
            return (Integer) result.result;
        }
        return executor.getActiveCount();
    }

    /**
     * Maps a String key to a TaskTiming. This class neither fills nor reads it, and as a
     * ConcurrentHashMap it lets pool threads and readers touch it without extra locking.
     */
    public ConcurrentHashMap<String, TaskTiming> threads = new ConcurrentHashMap<>();
}

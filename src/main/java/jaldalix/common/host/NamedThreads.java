/*
 * Creates threads whose name is fixed at construction, either the caller's name as given or one
 * passed through buildThreadName to carry a prefix. Every method first hands its arguments to
 * PatchProxy.proxy along with the shared changeQuickRedirect field and its own key string. When
 * that call returns a non-null result, its result is cast and returned and the local body is
 * skipped. No method starts the thread it returns, so callers must call start themselves.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NamedThreads {
    /**
     * Static hook read by every PatchProxy.proxy call in this class; each call passes null as the
     * instance and true as the static flag because all the methods are static.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程
     */
    public static Thread newThread(String threadName) {
        // Only a null PatchProxyResult falls through to the plain Thread constructor; any non-null
        // one supplies the returned thread instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{threadName}, null, changeQuickRedirect, true, "097952f58b92f29837e162e67b91ff6f");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        // No Runnable is given, so the thread's run does nothing when started unless the returned
        // object is a subclass.
        return new Thread(threadName);
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程
     */
    public static Thread newThreadWithName(Runnable runnable, String threadName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{runnable, threadName}, null, changeQuickRedirect, true, "b24588209d1ac907ba6ef8f24e5a69e6");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(runnable, threadName);
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程
     */
    public static Thread newThreadInGroup(ThreadGroup group, Runnable runnable, String threadName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{group, runnable, threadName}, null, changeQuickRedirect, true, "8cb339f6093cffa476df7624955e35d4");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        // A null group makes the Thread constructor choose the group itself, normally the group of
        // the calling thread.
        return new Thread(group, runnable, threadName);
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程，加了文本前缀
     */
    public static Thread newThreadWithPrefix(String threadName, String namePrefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{threadName, namePrefix}, null, changeQuickRedirect, true, "9a73930195ef1654d0bbeb12b97beaf3");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(buildThreadName(threadName, namePrefix));
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程，加了文本前缀
     */
    public static Thread newThreadInGroupWithPrefix(ThreadGroup group, String threadName, String namePrefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{group, threadName, namePrefix}, null, changeQuickRedirect, true, "d808a7e9d0ffeb682c267de5152a4ead");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(group, buildThreadName(threadName, namePrefix));
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程，加了文本前缀
     */
    public static Thread newPrefixedThread(Runnable runnable, String threadName, String namePrefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{runnable, threadName, namePrefix}, null, changeQuickRedirect, true, "3e8149d4d2f334756be77e78d71a8d10");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(runnable, buildThreadName(threadName, namePrefix));
    }

    /**
     * 功能描述: 用于创建线程时指定线程名字，方便排查、统计和定位线程，加了文本前缀
     */
    public static Thread newPrefixedThreadInGroup(ThreadGroup group, Runnable runnable, String threadName, String namePrefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{group, runnable, threadName, namePrefix}, null, changeQuickRedirect, true, "f3aee7acb4d3891456cf96fa673dba64");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(group, runnable, buildThreadName(threadName, namePrefix));
    }

    public static Thread newPrefixedThreadWithStack(ThreadGroup group, Runnable target, String threadName, long stackSize, String namePrefix) {
        // stackSize is boxed only because proxy takes an Object array; Thread treats a stackSize
        // of zero as "use the default", and the VM may ignore any other value.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{group, target, threadName, new Long(stackSize), namePrefix}, null, changeQuickRedirect, true, "765f9e23988c544bf095471ab403c8c2");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        return new Thread(group, target, buildThreadName(threadName, namePrefix), stackSize);
    }

    /**
     * Prepends namePrefix and "#" unless the name already starts with the prefix; a null name gives the prefix alone.
     */
    public static String buildThreadName(String originalName, String namePrefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originalName, namePrefix}, null, changeQuickRedirect, true, "0e3d926bd5056e0d3d20b95a698d2eb7");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // With prefix "net", the name "worker" becomes "net#worker", "net-io" stays "net-io", and
        // null becomes "net". There is no separator check, so "network" also stays unchanged
        // because it starts with "net". namePrefix must be non-null whenever originalName is
        // non-null, since startsWith(null) throws NullPointerException.
        return originalName == null ? namePrefix : originalName.startsWith(namePrefix) ? originalName : namePrefix + "#" + originalName;
    }
}

/*
 * Computes a value on the first get and caches it, using double-checked locking on the instance
 * with a volatile field.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class LazyValue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public volatile T cached;

    public abstract T compute(Object... args);

    public LazyValue() {
    }

    public final T get(Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, "016da49a62e55429fc24c6368628ba42");
        if (proxy != null) {
            return (T) proxy.result;
        }
        // A null result is not cached, so compute runs again on the next get; once a value is
        // cached, the arguments of later calls are ignored.
        if (this.cached == null) {
            synchronized (this) {
                if (this.cached == null) {
                    this.cached = compute(args);
                }
            }
        }
        return this.cached;
    }
}

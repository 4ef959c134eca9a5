/*
 * Wraps a Runnable so that any Exception it throws is printed and swallowed instead of reaching
 * the running thread. An Error still propagates, and the constructor's String argument is not
 * stored.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SafeRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Runnable task;

    public SafeRunnable(Runnable runnable, String str) {
        this.task = runnable;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7118391a4e0fd9fd1f84cf1732d9f6d6") != null) {
            return;
        }
        try {
            this.task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

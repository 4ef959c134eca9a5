/*
 * Keeps one holder per process for a single ITicketDelegate that callers store and read back.
 * getInstance returns the object built in the nested InstanceHolder, which the JVM initialises on
 * first access, unless the PatchProxy call returns a result first.
 */
package jaldalix.optional.aweme;

import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TicketDelegateManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    // A hot patch may supply the result instead of the shared instance
    public static TicketDelegateManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b6a97aba4141bf472681f3b9c158b3af");
        if (proxy != null) {
            return (TicketDelegateManager) proxy.result;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null until setTicketDelegate is called, so earlier reads get null; each later call replaces
     * the delegate held before.
     */
    private ITicketDelegate ticketDelegate = null;

    public void setTicketDelegate(ITicketDelegate ticketDelegate) {
        this.ticketDelegate = ticketDelegate;
    }

    public ITicketDelegate getTicketDelegate() {
        return this.ticketDelegate;
    }

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final TicketDelegateManager INSTANCE = new TicketDelegateManager();

        private InstanceHolder() {
        }
    }
}

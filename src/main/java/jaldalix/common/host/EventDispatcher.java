/*
 * Fans each event and error out to every registered EventObserver, and is itself an EventObserver,
 * so it can stand wherever one is expected. Callers get the one shared instance from getInstance
 * and add or remove listeners there. The listeners live in a CopyOnWriteArraySet, so a dispatch
 * iterates a snapshot: a listener added or removed while a dispatch runs takes effect from the
 * next dispatch.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventDispatcher implements EventObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static volatile EventDispatcher instance;
    public final CopyOnWriteArraySet<EventObserver> listeners = new CopyOnWriteArraySet<>();

    public EventDispatcher() {
    }

    /**
     * Double-checked locking; the volatile field ensures a thread that sees a non-null instance
     * sees it fully constructed.
     */
    public static EventDispatcher getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "084a41a54f4113f14db48f78e44a66d9");
        if (proxy != null) {
            return (EventDispatcher) proxy.result;
        }
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void removeListener(EventObserver listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "5f91c8fb1740785eee7f8e6d60de3c5f") != null) {
            return;
        }
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void dispatchError(long id, String str) {
        if (PatchProxy.proxy(new Object[]{new Long(id), str}, this, changeQuickRedirect, false, "2c3fb13ecec4d5cc1d9924174e1829eb") != null) {
            return;
        }
        // Listeners are called in insertion order on the caller's thread; an exception from one
        // ends the loop, so later listeners miss that event.
        Iterator<EventObserver> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().dispatchError(id, str);
        }
    }

    @Override
    public void dispatchEvent(long id, String str, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{new Long(id), str, json}, this, changeQuickRedirect, false, "b044b85d3a316b4afc3c93f968b1baa7") != null) {
            return;
        }
        Iterator<EventObserver> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().dispatchEvent(id, str, json);
        }
    }

    public void addListener(EventObserver listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "28f6a30161ad8237e0574cdc95e9ecb8") != null) {
            return;
        }
        // Null is ignored, and adding a listener that is already present (by equals) has no
        // effect, so it is still called once per event.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }
}

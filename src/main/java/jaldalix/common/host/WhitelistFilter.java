/*
 * Event filter that rejects any event type contained in the given set and, for events that have a
 * key set, strips every JSON key listed in that set. filterData in EventFilter drives both checks.
 * A non-null PatchProxy result replaces either built-in answer.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;

public class WhitelistFilter extends EventFilter {
  public static ChangeQuickRedirect changeQuickRedirect;

  public WhitelistFilter(HashSet<String> events, HashMap<String, HashSet<String>> keyFilters) {
    super(events, keyFilters);
  }

  @Override
  public boolean isEventBlocked(String eventType) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{eventType}, this, changeQuickRedirect, false, "9102384360fe9f31fb05c74f17779842");
    return proxy != null ? ((Boolean) proxy.result).booleanValue() : this.eventWhitelist.contains(eventType);
  }

  @Override
  public boolean isKeyBlocked(HashSet<String> keys, String key) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keys, key}, this, changeQuickRedirect, false, "e6b6d353247cf61b85b76934b229b89b");
    return proxy != null ? ((Boolean) proxy.result).booleanValue() : keys.contains(key);
  }
}

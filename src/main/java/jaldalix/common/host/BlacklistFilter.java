/*
 * Event filter that lets through only event types contained in the given set and, for events that
 * have a key set, strips every JSON key not in that set. filterData in EventFilter drives both
 * checks. A non-null PatchProxy result replaces either built-in answer.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;

public class BlacklistFilter extends EventFilter {
  public static ChangeQuickRedirect changeQuickRedirect;

  public BlacklistFilter(HashSet<String> events, HashMap<String, HashSet<String>> keyFilters) {
    super(events, keyFilters);
  }

  @Override
  public boolean isEventBlocked(String eventType) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{eventType}, this, changeQuickRedirect, false, "7fe739b1f7e2a99034e9d7f726cbb2ae");
    return proxy != null ? ((Boolean) proxy.result).booleanValue() : !this.eventWhitelist.contains(eventType);
  }

  @Override
  public boolean isKeyBlocked(HashSet<String> keys, String key) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keys, key}, this, changeQuickRedirect, false, "c6a198f622d6d5eb8c5df3453f3ed490");
    return proxy != null ? ((Boolean) proxy.result).booleanValue() : !keys.contains(key);
  }
}

/*
 * Decides whether an event may pass and strips unwanted keys from its JSON payload, with
 * subclasses supplying the two membership tests. filterData rejects empty event types and events
 * that isEventBlocked flags. When the event set is null or empty, every non-empty event type
 * passes unchecked. Key stripping runs only for parseable JSON whose event type has a non-empty
 * key set.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventFilter {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Event types consulted by isEventBlocked; a null or empty set disables all checks in
   * filterData.
   */
  public HashSet<String> eventWhitelist;
  public HashMap<String, HashSet<String>> keyFilters;

  public EventFilter(
      HashSet<String> eventWhitelist, HashMap<String, HashSet<String>> keyFilters) {
    this.eventWhitelist = eventWhitelist;
    this.keyFilters = keyFilters;
  }

  public final boolean filterData(String eventType, String data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{eventType, data}, this, changeQuickRedirect, false, "81b6412b4004b95ad69d91b6853af98b");
    if (result != null) {
      return (Boolean) result.result;
    } else if (TextUtils.isEmpty(eventType)) {
      return false;
    } else {
      if (this.eventWhitelist != null && this.eventWhitelist.size() > 0) {
        if (isEventBlocked(eventType)) {
          return false;
        }
        if (TextUtils.isEmpty(data)) {
          return true;
        }
        JSONObject json = null;
        try {
          json = new JSONObject(data);
        } catch (JSONException ignored) {
        }
        // Unparseable data, no key table, or no entry for this event skips stripping; the event
        // still passes.
        if (!(json == null || this.keyFilters == null || this.keyFilters.size() <= 0 || !this.keyFilters.containsKey(eventType))) {
          HashSet<String> keys = this.keyFilters.get(eventType);
          if (keys != null && keys.size() > 0) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
              if (isKeyBlocked(keys, iterator.next())) {
                try {
                  // Removal failures are swallowed, so one bad key does not reject the event.
                  iterator.remove();
                } catch (Throwable ignored) {
                }
              }
            }
          }
        }
      }
      return true;
    }
  }

  public abstract boolean isKeyBlocked(HashSet<String> keys, String key);

  public abstract boolean isEventBlocked(String eventType);
}

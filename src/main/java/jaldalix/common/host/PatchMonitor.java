package jaldalix.common.host;

import org.json.JSONObject;

/**
 * Where the hot-patch events go (PatchReporter sends each one here).
 */
public interface PatchMonitor {
    void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra);
}

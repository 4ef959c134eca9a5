package jaldalix.common.host;

import org.json.JSONObject;

/** A common log waiting for the monitor (see PendingMonitorEvents). */
public class CommonLogEntry {
    public String logType;
    public JSONObject logData;
    public JSONObject extra;
}

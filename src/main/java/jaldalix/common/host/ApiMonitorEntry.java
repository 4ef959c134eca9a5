package jaldalix.common.host;

import org.json.JSONObject;

/** An API call record waiting for the monitor: "api_error" or "api_all" (see PendingMonitorEvents). */
public class ApiMonitorEntry {
    public String logType;
    public long duration;
    public long sendTime;
    public String url;
    public String ip;
    public String traceCode;
    public int status;
    public JSONObject extra;
}

package jaldalix.common.host;

import org.json.JSONObject;

/** A service event waiting for the monitor (see PendingMonitorEvents). */
public class ServiceMonitorEntry {
    public String serviceName;
    public int status;
    public JSONObject duration;
    public JSONObject category;
    public JSONObject metric;
    public JSONObject extraLog;
    public int sampleType;
}

package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Sends an APM report to the monitoring service as an event named after the module. */
public final class ApmInsightDispatcher {
    private ApmInsightDispatcher() {
    }

    public static void dispatch(BaseConfig config) {
        IMonitorService monitor = ServiceManager.getService(IMonitorService.class);
        if (monitor == null) {
            return;
        }
        JSONObject category = new JSONObject();
        try {
            category.put("command_id", config.value);
            category.put("code", config.code);
            category.put("message", config.message);
            if (config.params != null) {
                for (Map.Entry<String, String> e : config.params.entrySet()) {
                    category.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException ignored) {
        }
        monitor.monitorEvent(config.name, category, null, null);
    }
}

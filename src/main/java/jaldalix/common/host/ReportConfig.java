package jaldalix.common.host;

import java.util.List;

import org.json.JSONObject;

/** How one module's reports are batched and sent (see ReportConfigManager, DefaultReportConfig). */
public interface ReportConfig {
    int reportInterval();

    int reportCount();

    List<String> reportUrl(String category);

    JSONObject reportJsonHeaderInfo();

    int reportFailRepeatCount();

    int reportFailRepeatBaseTime();

    boolean getRemoveSwitch();
}

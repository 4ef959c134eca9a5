/*
 * Supplies fixed reporting settings: an interval of 120 and a count of 100, 4 failure repeats with
 * a base time of 15, null for URL lists and header JSON, and the remove switch off.
 */
package jaldalix.common.host;

import java.util.List;

import org.json.JSONObject;

public class DefaultReportConfig implements ReportConfig {

    @Override
    public int reportInterval() {
        return 2 * 60;
    }

    @Override
    public int reportCount() {
        return 100;
    }

    @Override
    public List<String> reportUrl(String category) {
        return null;
    }

    @Override
    public JSONObject reportJsonHeaderInfo() {
        return null;
    }

    @Override
    public int reportFailRepeatCount() {
        return 4;
    }

    @Override
    public int reportFailRepeatBaseTime() {
        return 15;
    }

    @Override
    public boolean getRemoveSwitch() {
        return false;
    }
}

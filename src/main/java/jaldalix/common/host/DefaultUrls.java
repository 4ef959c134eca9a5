/*
 * Holds one default settings endpoint and one default performance-monitor endpoint in public
 * mutable lists filled at class load.
 */
package jaldalix.common.host;

import java.util.ArrayList;
import java.util.List;

public class DefaultUrls {

    public static final List<String> settingsUrls = new ArrayList<>();
    public static final List<String> monitorUrls = new ArrayList<>();

    static {
        settingsUrls.add("https://taltalor.volces.com/settings/get");
        monitorUrls.add("https://taltalor.volces.com/monitor/collect/c/performance/");
    }
}

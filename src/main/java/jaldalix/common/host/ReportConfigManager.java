/*
 * Maps a mark string to a ReportConfig and exposes each config value through a static getter. A
 * "default" entry holding a DefaultReportConfig is added at class load. Every getter reads the
 * mark's config when the mark is non-empty and registered, and otherwise reads the defaultConfig
 * field.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * report configuration
 *
 */
@SuppressWarnings("unused")
public class ReportConfigManager {

    private static ReportConfig defaultConfig = new DefaultReportConfig();

    private static ConcurrentHashMap<String, ReportConfig> configs =
            new ConcurrentHashMap<>();

    static {
        configs.put("default", defaultConfig);
    }

    /**
     * A null config is ignored, so any existing entry for the mark stays, while a null mark makes
     * ConcurrentHashMap.put throw. Registering under "default" changes lookups of that mark but
     * not the fallback, which always reads the defaultConfig field.
     */
    public static void setReportConfig(String mark, ReportConfig config) {
        if (null == config) {
            return;
        }
        configs.put(mark, config);
    }

    public static int getReportInterval(String mark) {
        // The emptiness check also keeps a null mark away from ConcurrentHashMap.get, which throws
        // on null keys.
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).reportInterval();
        } else {
            return defaultConfig.reportInterval();
        }
    }

    public static int getReportCount(String mark) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).reportCount();
        } else {
            return defaultConfig.reportCount();
        }
    }

    public static List<String> getReportUrls(String mark, String reportType) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).reportUrl(reportType);
        } else {
            return defaultConfig.reportUrl(reportType);
        }
    }

    public static JSONObject getReportJsonHeaderInfo(String mark) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).reportJsonHeaderInfo();
        } else {
            return defaultConfig.reportJsonHeaderInfo();
        }
    }

    public static int getReportFailRepeatCount(String mark) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).reportFailRepeatCount();
        } else {
            return defaultConfig.reportFailRepeatCount();
        }
    }

    public static int getReportFailRepeatBaseTime(String mark) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            // The configured base time is multiplied by 1000, so a config value of 5 is returned
            // as 5000.
            return configs.get(mark).reportFailRepeatBaseTime() * 1000;
        } else {
            return defaultConfig.reportFailRepeatBaseTime() * 1000;
        }
    }

    public static boolean getRemoveSwitch2(String mark) {
        if (!TextUtils.isEmpty(mark) && configs.get(mark) != null) {
            return configs.get(mark).getRemoveSwitch();
        } else {
            return defaultConfig.getRemoveSwitch();
        }
    }

}

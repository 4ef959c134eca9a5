/*
 * Reads the debug_panel_config settings entry into a single dp_enabled flag. When no cached entry
 * can be parsed, it returns a fresh object instead of null.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * settings 参数 debug_panel_config 对应的 key 为 dp_enabled
 */
public class DebugPanelConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String SETTINGS_NAME = "debug_panel_config";
    @SerializedName("dp_enabled")
    public boolean dpEnabled;
    public static DebugPanelConfig getDebugPanelConfig() {
        // A Robust patch, if present, supplies the config instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27c5acfe37ec53fe0b7274232d86fd96");
        if (proxy != null) {
            return (DebugPanelConfig) proxy.result;
        }
        DebugPanelConfig config = SettingsJsonParser.parse(DebugPanelConfig.class, SETTINGS_NAME);
        // With no parsed entry, the new object has dpEnabled at Java's default of false, so the
        // panel flag reads as off.
        if (config == null) {
            config = new DebugPanelConfig();
        }
        return config;
    }
}

/*
 * Holds the performance_config settings as Gson fields, with defaults used when a key is missing.
 * getPerformanceConfig prefers the copy fetched early by EarlySettingsFetcher, then the cached
 * settings entry, and finally a default object, so it never returns null unless a patch does.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.performance.GBCrashPortrait;
import com.bytedance.ttgame.tob.common.host.base.impl.performance.LaunchStrategy;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class PerformanceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String SETTINGS_NAME = "performance_config";
    @SerializedName("shrink_vm_switch")
    public boolean shrinkVmSwitch = false;
    @SerializedName("godzilla_switch")
    public boolean godzillaSwitch = false;
    @SerializedName("launch_strategy")
    public List<LaunchStrategy> launchStrategies;

    @SerializedName("portraits")
    public List<GBCrashPortrait> portraits;

    @SerializedName("launch_crash_timeout")
    public long launchCrashTimeout;

    @SerializedName("launch_crash_limit")
    public int launchCrashLimit;

    /**
     * Gson uses the implicit no-arg constructor, so the initializers apply. A missing thread_size
     * gives 512, and the two launch_crash values default to 0.
     */
    @SerializedName(value = "thread_size")
    public int threadSize = 512;

    public static PerformanceConfig getPerformanceConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5bb26ed1fdfc053d0983567cb3170840");
        if (proxy != null) {
            return (PerformanceConfig) proxy.result;
        }
        // 优先使用早期拉取的配置，其次使用缓存的 settings
        PerformanceConfig config = EarlySettingsFetcher.performanceConfig;
        if (config == null) {
            config = SettingsJsonParser.parse(PerformanceConfig.class, SETTINGS_NAME);
            if (config == null) {
                config = new PerformanceConfig();
            }
        }
        return config;
    }
}

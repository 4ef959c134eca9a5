/*
 * Holds per-plugin loading settings: checks, retry and logging are on by default, while forced
 * reload and silent mode are off.
 */
package jaldalix.common.host;

import java.util.HashMap;
import java.util.List;

public final class PluginConfig extends BaseConfig {
    public String name;
    public PluginInfo info;
    public boolean enableCheck = true;
    public boolean enableRetry = true;
    public boolean enableLog = true;
    public boolean forceReload = false;

    public boolean silent = false;
    public List<String> extraNames;

    public PluginConfig(String name, String pkgName, String version, PluginInfo info, HashMap<String, String> openInfoParams) {
        super(name, version, openInfoParams);
        // The name field receives pkgName, while the name argument only goes to the base
        // constructor.
        this.name = pkgName;
        this.info = info;
    }
}

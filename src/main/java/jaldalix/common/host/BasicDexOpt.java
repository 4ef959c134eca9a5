package jaldalix.common.host;

import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

/** Dex optimisation on Android 7-11 (and, alike, 5-6 and 12+): the runtime compiles a plugin's dex when its class loader opens it, so a plugin counts as
 * optimised once the installed plugin of that version is loaded. */
public class BasicDexOpt implements DexOptManager.DexOptCallback {
    @Override
    public boolean shouldOptimize(String pluginName, int version) {
        Plugin plugin = Zeus.getPlugin(pluginName);
        return plugin != null && plugin.getVersion() == version && plugin.isLoaded();
    }
}

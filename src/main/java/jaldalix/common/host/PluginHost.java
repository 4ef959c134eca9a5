/*
 * Lazily created singleton that answers plugin install, version and install-from-archive queries
 * by delegating each call to PluginManager.
 */
package jaldalix.common.host;

import com.volcengine.zeus.plugin.PluginManager;

import java.io.File;

public class PluginHost extends PluginService.PluginOps {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PluginHost instance;

    public static PluginHost getInstance() {
        if (instance == null) {
            synchronized (PluginHost.class) {
                if (instance == null) {
                    instance = new PluginHost();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean isPluginInstalled(String pluginName) {
        return PluginManager.getInstance().checkPluginInstalled(pluginName);
    }

    @Override
    public final int getPluginVersion(String pluginName) {
        return PluginManager.getInstance().getPlugin(pluginName).getVersion();
    }

    @Override
    public final boolean installPlugin(String pluginName, String archiveFilePath) {
        return PluginManager.getInstance().syncInstall(pluginName, new File(archiveFilePath));
    }
}

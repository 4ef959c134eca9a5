package jaldalix.common.host;

/** The plugin operations the host offers (PluginHost answers them through the plugin manager). */
public final class PluginService {
    private PluginService() {
    }

    public abstract static class PluginOps {
        public abstract boolean isPluginInstalled(String pluginName);

        public abstract int getPluginVersion(String pluginName);

        public abstract boolean installPlugin(String pluginName, String archiveFilePath);
    }
}

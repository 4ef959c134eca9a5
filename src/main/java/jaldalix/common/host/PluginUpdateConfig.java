package jaldalix.common.host;

/** The texts of the plugin update screen; the host sets them from its settings before the screen shows. */
public final class PluginUpdateConfig {
    private static final PluginUpdateConfig INSTANCE = new PluginUpdateConfig();

    public volatile String updateTitle = "";
    public volatile String updateInfo = "";

    private PluginUpdateConfig() {
    }

    public static PluginUpdateConfig getInstance() {
        return INSTANCE;
    }
}

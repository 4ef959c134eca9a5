package jaldalix.common.host;

/** The texts of the plugin update screen, taken from the host's settings (ZeusPluginConfig) as the screen asks for them. */
public final class PluginUpdateConfig {
    private static final PluginUpdateConfig INSTANCE = new PluginUpdateConfig();

    public volatile String updateTitle = "";
    public volatile String updateInfo = "";

    private PluginUpdateConfig() {
    }

    public static PluginUpdateConfig getInstance() {
        ZeusPluginConfig config = ZeusPluginConfig.getConfig();
        INSTANCE.updateTitle = config.dialogTitle;
        INSTANCE.updateInfo = config.dialogContentUpdating;
        return INSTANCE;
    }
}

package jaldalix.common.host;

/** What the event engine's workers share: the host's send settings, the app's header info, the session and the packs. */
public class HostContext {
    public final SdkHost sdkHost;
    public final AppInfo appInfo;
    public SessionTracker sessionTracker;
    public volatile boolean hasSent;
    private final PackManager packManager;

    public HostContext(SdkHost sdkHost, AppInfo appInfo, PackManager packManager) {
        this.sdkHost = sdkHost;
        this.appInfo = appInfo;
        this.packManager = packManager;
    }

    public PackManager getPackManager() {
        return packManager;
    }
}

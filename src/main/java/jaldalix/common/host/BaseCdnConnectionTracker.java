package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.connectionclass.CdnConnectionClassManager;

/** Feeds CDN download samples to the connection-class manager. */
public class BaseCdnConnectionTracker {
    protected final CdnConnectionClassManager manager;

    protected BaseCdnConnectionTracker(CdnConnectionClassManager manager) {
        this.manager = manager;
    }

    public void onDownloadFinished(long bytes, long timeMs) {
        manager.addBandwidth(bytes, timeMs);
    }
}

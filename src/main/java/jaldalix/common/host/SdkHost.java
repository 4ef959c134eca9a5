package jaldalix.common.host;

import android.content.Context;

/** The host's send settings: whether non-launch packs are sent, the hold-back rate (of 10000) and the per-window quota. */
public class SdkHost {
    public final Context context;
    public boolean launchEnabled = true;
    public int rateLimit;
    public int maxCount = 100;
    public long windowStart;
    public int windowCount;
    private long window = 60_000L;

    public SdkHost(Context context) {
        this.context = context;
    }

    public long getWindow() {
        return window;
    }

    public void setWindow(long window) {
        this.window = window;
    }
}

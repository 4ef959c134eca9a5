package jaldalix.common.host;

import android.content.Context;

/** Settings of the event sender: where the client-made device id (cdid) is kept. */
public class SenderConfig {
    public final Context cdidSource;

    public SenderConfig(Context cdidSource) {
        this.cdidSource = cdidSource;
    }
}

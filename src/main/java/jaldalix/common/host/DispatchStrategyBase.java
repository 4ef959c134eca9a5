package jaldalix.common.host;

import android.net.Uri;

/** How requests to a URL are keyed and whether they may be retried; each strategy names its kind. */
public abstract class DispatchStrategyBase {
    public enum DispatchStrategy {
        UNKNOWN_DISPATCH_STRATEGY
    }

    public final DispatchStrategy strategy;

    protected DispatchStrategyBase(DispatchStrategy strategy) {
        this.strategy = strategy;
    }

    public abstract String buildKey(Uri url);

    public abstract boolean allowsRetry();

    public abstract void onResult(String requestUrl, boolean isTcpConnectSuccess, int httpCode);
}

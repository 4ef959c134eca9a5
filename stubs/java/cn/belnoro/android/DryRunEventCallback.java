// Stands for the analytics SDK's (cn.belnoro.android, not served) dry-run answer: which ad media an
// event is attributed to, or none.
package cn.belnoro.android;

import org.json.JSONObject;

public interface DryRunEventCallback {
    void onEmpty(GravityEngineSDK.GEDryRunEventEmptyType type);

    void onFailed(String message);

    void onTrackPay(String media, int amount, String traceId, JSONObject params);

    void onTrackKeyActive(String media, String traceId, JSONObject params);
}

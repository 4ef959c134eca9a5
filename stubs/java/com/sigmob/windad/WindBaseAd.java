// Stand-in for the Sigmob ad SDK's common ad (bid floor, currency, price, win and loss notices): a load answers from the request with a placeholder ad.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class WindBaseAd {
    public static final int DEFAULT_ECPM = 100;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final String placementId;
    protected int bidFloor;
    protected String currency = "CNY";
    protected boolean ready;
    public Map<String, Object> winInfo;
    public Map<String, Object> lossInfo;

    protected WindBaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The placeholder ad's price: the floor when one is set, else the default.
     */
    public String getEcpm() {
        return String.valueOf(Math.max(bidFloor, DEFAULT_ECPM));
    }

    public boolean isReady() {
        return ready;
    }

    public Map<String, String> getSaasOptions() {
        return new HashMap<>();
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        this.winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        this.lossInfo = info;
        this.ready = false;
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}

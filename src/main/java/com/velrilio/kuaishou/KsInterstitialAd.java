/*
 * Sets out the contract each interstitial variant fulfils for InterstitialAdAdapter, which creates
 * one per load and forwards loading, readiness, showing, bidding, extras and teardown to it.
 */
package com.velrilio.kuaishou;

import android.app.Activity;

import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;

public abstract class KsInterstitialAd {
    /**
     * Framework adapter set at construction; subclasses can report results through it.
     */
    protected WMCustomInterstitialAdapter adapter;

    public KsInterstitialAd(WMCustomInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract boolean isReady();

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra);

    /**
     * slotKey receives the placement id with any trailing L already removed.
     */
    public abstract void loadAd(String slotKey, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract Object getChannelObject();

    public abstract void notifyBiddingResult(WMBidResult bidResult);

    public abstract Map<String, Object> getMediaExtraOption();

    public abstract void destroy();

}

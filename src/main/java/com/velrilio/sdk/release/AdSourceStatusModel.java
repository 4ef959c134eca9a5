/*
 * Relays ad-source bidding and loading status callbacks to an optional outer listener, and logs
 * each one at debug level under a tag the caller can change. Every callback reads the listener
 * field once into a local, checks it for null and forwards the same arguments unchanged. get()
 * returns the model itself rather than the stored listener. Outside code can therefore register
 * this object once, and the forwarding target can be swapped later through setListener without
 * registering again.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.models.AdInfo;

public class AdSourceStatusModel implements Supplier, WMAdSourceStatusListener {

    /**
     * Passed as the log tag by all six callbacks; setTag affects only callbacks that run after it.
     */
    public String tag = "WMAdSourceStatusModel";
    /**
     * Target of every forwarded callback; while null, callbacks are only logged.
     */
    public WMAdSourceStatusListener listener;

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onAdSourceBiddingFailed(AdInfo adInfo, WindMillError errorMessage) {
        // The message goes to the logger as a lambda instead of a finished string.
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceBiddingFailed adInfo=" + adInfo + ", errorMessage=" + errorMessage);
        // Copying to a local means the null check and the call use the same reference, even if
        // setListener clears the field on another thread in between.
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceBiddingFailed(adInfo, errorMessage);
        }
    }

    @Override
    public void onAdSourceBiddingStart(AdInfo adInfo) {
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceBiddingStart adInfo=" + adInfo);
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceBiddingStart(adInfo);
        }
    }

    @Override
    public void onAdSourceBiddingSuccess(AdInfo adInfo) {
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceBiddingSuccess adInfo=" + adInfo);
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceBiddingSuccess(adInfo);
        }
    }

    @Override
    public void onAdSourceLoadFailed(AdInfo adInfo, WindMillError errorMessage) {
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceLoadFailed adInfo=" + adInfo + ", errorMessage=" + errorMessage);
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceLoadFailed(adInfo, errorMessage);
        }
    }

    @Override
    public void onAdSourceLoadStart(AdInfo adInfo) {
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceLoadStart adInfo=" + adInfo);
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceLoadStart(adInfo);
        }
    }

    @Override
    public void onAdSourceLoadSuccess(AdInfo adInfo) {
        LogFactory.getLogger().d(tag,
                () -> "onAdSourceLoadSuccess adInfo=" + adInfo);
        WMAdSourceStatusListener listener = this.listener;
        if (listener != null) {
            listener.onAdSourceLoadSuccess(adInfo);
        }
    }

    public void setListener(WMAdSourceStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Hands out this logging and forwarding wrapper, not the listener stored inside it.
     */
    @Override
    public WMAdSourceStatusListener get() {
        return this;
    }

    public final WMAdSourceStatusListener getListener() {
        return listener;
    }
}

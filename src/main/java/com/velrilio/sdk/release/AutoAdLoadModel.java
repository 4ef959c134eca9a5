/*
 * Relays auto-load success and failure for a placement to an optional outer listener, and logs
 * each event at debug level under a settable tag. get() returns the model itself, so it can be
 * registered once while its target listener changes.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAutoAdLoadListener;
import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.common.logger.LogFactory;

public class AutoAdLoadModel implements Supplier, WMAutoAdLoadListener {

    public String tag = "WMAutoAdLoadModel";
    public WMAutoAdLoadListener listener;

    public void setListener(WMAutoAdLoadListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onAutoAdLoadFail(WindMillError error, String placementId) {
        LogFactory.getLogger().d(tag, () -> "onAutoAdLoadFail error=" + error + ", placementId=" + placementId);
        // Reads the listener once through the getter; with no listener set, the event is only
        // logged.
        final WMAutoAdLoadListener callback = getListener();
        if (callback != null) {
            callback.onAutoAdLoadFail(error, placementId);
        }
    }

    @Override
    public void onAutoAdLoadSuccess(String placementId) {
        LogFactory.getLogger().d(tag, () -> "onAutoAdLoadSuccess placementId=" + placementId);
        final WMAutoAdLoadListener callback = getListener();
        if (callback != null) {
            callback.onAutoAdLoadSuccess(placementId);
        }
    }

    public WMAutoAdLoadListener getListener() {
        return listener;
    }

    @Override
    public WMAutoAdLoadListener get() {
        return this;
    }
}

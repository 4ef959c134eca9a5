/*
 * Forwards Sigmob native-ad video playback events to the owner's media listener wrapper. The
 * wrapper is read from the owner on every event, so events that arrive while it is null are
 * dropped without notice. The ad data given at construction is used only to report the video
 * duration when playback starts.
 */
package com.velrilio.sdk.release;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;

public class NativeAdMediaAdapter implements WindNativeAdData.NativeADMediaListener {
    final public WindNativeAdAdapter owner;
    final public WindNativeAdData nativeAd;

    public NativeAdMediaAdapter(WindNativeAdAdapter owner, WindNativeAdData windNativeAdData) {
        this.owner = owner;
        this.nativeAd = windNativeAdData;
    }

    @Override
    public void onVideoLoad() {
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(WindAdError error) {
        // Built the same way as the ad error path: the ERROR_ADN_SHOW message plus ";
        // onVideoError" and, when an error object exists, its code and message.
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        String msg = error == null?
                "; onVideoError" : String.format("; onVideoError: %d; %s", error.getErrorCode(), error.getMessage());
        tbError.setMessage(tbError.getMessage() + msg);
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
        }
    }

    @Override
    public void onVideoStart() {
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        WindNativeAdData ad = nativeAd;
        if (wrapper != null && ad != null) {
            // The duration is multiplied by 1000 to give milliseconds, so 15 becomes 15000. The
            // start event is skipped entirely when either the wrapper or the ad data is null.
            wrapper.onVideoStart(ad.getVideoDuration() * 1000L);
        }
    }

    @Override
    public void onVideoPause() {
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoResume();
        }
    }

    @Override
    public void onVideoCompleted() {
        WMNativeAdMediaListenerWrapper wrapper = owner.mediaListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoCompleted();
        }
    }
}

/*
 * Reports the current native ad's video duration and playback position in milliseconds, reading
 * owner.nativeAdData fresh on every call.
 */
package com.velrilio.sdk.release;

import com.sigmob.windad.natives.WindNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdMediaListenerWrapper;

public class VideoInfoAdapter  implements WMNativeAdMediaListenerWrapper.IVideoInfoFormChannel {
    final public WindNativeAdAdapter owner;

    public VideoInfoAdapter(WindNativeAdAdapter owner) {
        this.owner = owner;
    }


    @Override
    public long getVideoDuration() {
        WindNativeAdData nativeAdData = owner.nativeAdData;
        if (nativeAdData == null){
            // -1 is returned while the owner holds no ad data. Otherwise the value is multiplied
            // by 1000L in long arithmetic, so 3 becomes 3000.
            return -1;
        }
        //转化成毫秒
        return nativeAdData.getVideoDuration() * 1000L;
    }

    @Override
    public long getVideoProgress() {
        WindNativeAdData nativeAdData = owner.nativeAdData;
        if (nativeAdData == null){
            // The same -1 and times-1000 rule as getVideoDuration, applied to the current playback
            // position.
            return -1;
        }
        //转化成毫秒
        return nativeAdData.getVideoCurrentPosition() * 1000L;
    }
}

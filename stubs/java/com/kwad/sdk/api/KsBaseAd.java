// Stand-in for what every Kuaishou ad object has (price, win/loss reports, request info): a placeholder ad answered from the request.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

public abstract class KsBaseAd {
    public static final int DEFAULT_ECPM = 120;

    protected final KsScene scene;
    public long bidEcpm;
    public long secondEcpm;
    public int lossReason;
    public AdExposureFailedReason lossDetail;

    protected KsBaseAd(KsScene scene) {
        this.scene = scene;
    }

    public int getECPM() {
        return DEFAULT_ECPM;
    }

    public void setBidEcpm(long bidEcpm, long secondEcpm) {
        this.bidEcpm = bidEcpm;
        this.secondEcpm = secondEcpm;
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason detail) {
        this.lossReason = reason;
        this.lossDetail = detail;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("llsid", "ks-" + scene.getPosId());
        return info;
    }
}

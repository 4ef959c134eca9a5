// Stand-in for the Sigmob ad SDK's native loader (com.sigmob.windad.natives.WindNativeUnifiedAd): a load answers with as many placeholder ads as asked for.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.util.ArrayList;
import java.util.List;

public class WindNativeUnifiedAd extends WindBaseAd {
    public interface WindNativeAdLoadListener {
        void onAdError(WindAdError error, String placementId);

        void onAdLoad(List<WindNativeAdData> ads, String placementId);
    }

    private final WindNativeAdRequest request;
    private WindNativeAdLoadListener listener;
    private final List<WindNativeAdData> ads = new ArrayList<>();

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        super(request.getPlacementId());
        this.request = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String bidResponse) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!WindAds.sharedAds().isInit()) {
                listener.onAdError(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return;
            }
            ads.clear();
            for (int i = 0; i < Math.max(1, request.getAdCount()); i++) {
                ads.add(new WindNativeAdData(placementId, getEcpm()));
            }
            ready = true;
            listener.onAdLoad(new ArrayList<>(ads), placementId);
        });
    }

    public List<WindNativeAdData> getNativeADDataList() {
        return ads;
    }
}

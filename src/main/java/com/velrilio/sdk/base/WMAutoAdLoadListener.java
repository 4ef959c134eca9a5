package com.velrilio.sdk.base;

import com.velrilio.sdk.WindMillError;

public interface WMAutoAdLoadListener {
    void onAutoAdLoadFail(WindMillError error, String placementId);

    void onAutoAdLoadSuccess(String placementId);
}

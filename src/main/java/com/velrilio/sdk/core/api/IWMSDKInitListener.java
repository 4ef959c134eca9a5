package com.velrilio.sdk.core.api;

import com.velrilio.sdk.WindMillError;

public interface IWMSDKInitListener {
    void onInitSuccess();

    void onInitFailed(WindMillError error);
}

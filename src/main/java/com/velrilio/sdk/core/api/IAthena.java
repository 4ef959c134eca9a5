package com.velrilio.sdk.core.api;

import android.content.Context;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.common.function.Result;
import com.velrilio.sdk.host.ICore;
import com.velrilio.sdk.host.IPlugin;
import com.velrilio.sdk.host.IWindMillAdProvider;

/**
 * The host as the core sees it (registered in Hub).
 */
public interface IAthena {
    void init(Context context, IWindMillAdProvider provider, IWMSDKConfig config, Result<IWindMillSDK, WindMillError> callback);

    boolean isInitialized();

    ICore getCore();

    IPlugin getAdapter(int id);

    IWindMillAdProvider getProvider();
}

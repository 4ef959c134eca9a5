package com.velrilio.sigmob;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.velrilio.sdk.common.logger.LogFactory;

/**
 * The network's start result; init already reported to the proxy, so it is logged.
 */
public class StartCallback implements WindAds.OnStartListener {
    public final AdapterProxy proxy;

    public StartCallback(AdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onStartSuccess() {
        LogFactory.getLogger().i(AdapterProxy.LOG_TAG, () -> "start success");
    }

    @Override
    public void onStartFailed(WindAdError error) {
        LogFactory.getLogger().w(AdapterProxy.LOG_TAG, () -> "start failed: " + error);
    }
}

// Stand-in for the ad service's core SDK object: init takes the media's settings, starts the networks named in the strategy through their init proxies and hands the core update its address.
package com.velrilio.core;

import android.content.Context;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.network.Networking;
import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.registry.Hub;
import com.velrilio.sdk.core.api.IWMCustomAdapterProxy;
import com.velrilio.sdk.core.api.IWMSDKConfig;
import com.velrilio.sdk.core.api.IWMSDKInitListener;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.host.IPluginUpdater;

import java.util.HashMap;
import java.util.Map;

public class SdkStandIn implements IWindMillSDK {
    public final CoreStandIn core;
    public volatile boolean initialized;
    public IWMSDKConfig config;
    public final Map<Integer, IWMCustomAdapterProxy> proxies = new HashMap<>();

    public SdkStandIn(CoreStandIn core) {
        this.core = core;
    }

    @Override
    public void init(Context context, IWMSDKConfig config, IWMSDKInitListener initListener) {
        this.config = config;
        if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
            if (initListener != null) {
                initListener.onInitFailed(TBError.ERROR_TOBID_INIT);
            }
            return;
        }
        ClientMetadata.getInstance().initialize(context);
        Networking.initialize(context);
        Strategy strategy = core.strategy(context);
        String stub = "http://127.0.0.1:" + Integer.getInteger("dh.stub.port", 18080);
        for (Map.Entry<String, String> service : strategy.serviceUrls.entrySet()) {
            // The networks' services (e.g. the reward check) are the local stand-in server's.
            Networking.setServiceUrl(service.getKey(), stub + service.getValue());
        }
        IPluginUpdater updater = Hub.getService().get(IPluginUpdater.class);
        if (updater != null) {
            updater.setDeviceContext(null);
            if (strategy.updateUrl != null) {
                // The update service is the local stand-in server (port from -Ddh.stub.port).
                updater.setOriginUrl("http://127.0.0.1:" + Integer.getInteger("dh.stub.port", 18080) + strategy.updateUrl);
            }
        }
        WMNetworkInitListener networkListener = config.getNetworkInitListener();
        for (Strategy.Network network : strategy.networks.values()) {
            proxy(context, network, networkListener);
        }
        initialized = true;
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    public IWMCustomAdapterProxy proxy(Context context, Strategy.Network network, WMNetworkInitListener listener) {
        IWMCustomAdapterProxy proxy = proxies.get(network.networkId);
        if (proxy != null) {
            return proxy;
        }
        try {
            proxy = (IWMCustomAdapterProxy) Class.forName(network.proxyClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            android.util.Log.w("CoreStandIn", "no adapter proxy " + network.proxyClass + ": " + e);
            return null;
        }
        proxy.setInitListener(network.networkId, String.valueOf(network.networkId), listener);
        Map<String, Object> params = new HashMap<>();
        params.put("appId", network.appId);
        params.put("apiKey", network.apiKey);
        proxy.initializeADN(context, params);
        proxies.put(network.networkId, proxy);
        return proxy;
    }

    @Override
    public void updateConfig(IWMSDKConfig config) {
        this.config = config;
        for (IWMCustomAdapterProxy proxy : proxies.values()) {
            proxy.notifyPrivacyStatusChange();
        }
    }

    @Override
    public String getVersionName() {
        return CoreStandIn.VERSION;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void openPrivacyView(Context context) {
    }

    @Override
    public void reportSceneExposure(String placementId, String sceneId) {
        Map<String, String> data = new HashMap<>();
        data.put("placement_id", placementId);
        data.put("scene_id", sceneId);
        core.report("scene_exposure", data);
    }
}

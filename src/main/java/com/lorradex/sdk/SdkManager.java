package com.lorradex.sdk;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.values.ValueSetBuilder;

/** The ad SDK's own settings as they cross the plugin bridge (the plugin's function under FunctionProvider.KEY_FUNCTION among them). */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public final ValueSetBuilder values = ValueSetBuilder.create();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public PluginValueSet getValueSet() {
        return values.build();
    }
}

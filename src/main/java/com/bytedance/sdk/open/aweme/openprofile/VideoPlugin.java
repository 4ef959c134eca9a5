/*
 * Lifecycle contract for player plugins: each is registered with a host, receives PlayerEvents,
 * reports a priority and is later unregistered.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface VideoPlugin {

    void onRegister(PluginHost host);

    boolean onEvent(PlayerEvent event);

    int getPriority();

    PluginHost getHost();

    void setHost(PluginHost host);

    void onUnregister(PluginHost host);
}

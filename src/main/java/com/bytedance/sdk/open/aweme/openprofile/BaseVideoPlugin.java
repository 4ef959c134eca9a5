/*
 * Base VideoPlugin that keeps the PluginHost from onRegister until onUnregister and ignores every
 * event. It reaches the host's context, gesture view and controller state through that reference,
 * and every accessor returns null while no host is set.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;

public class BaseVideoPlugin implements VideoPlugin {
    private PluginHost host;

    public void onRegister(PluginHost host) {
        Log.d("BaseVideoPlugin", "onRegister: " + this.getClass().getSimpleName());
        this.setHost(host);
    }

    /**
     * VideoGesturePlugin ends its own onEvent with this value for every code except 200.
     */
    public boolean onEvent(PlayerEvent event) {
        return false;
    }

    public int getPriority() {
        return -1;
    }

    public PluginHost getHost() {
        return this.host;
    }

    public void setHost(PluginHost host) {
        this.host = host;
    }

    public void onUnregister(PluginHost host) {
        Log.d("BaseVideoPlugin", "onUnregister: " + this.getClass().getSimpleName());
        // After this, the accessors below take their null-returning branches.
        this.setHost((PluginHost) null);
    }

    public Context getContext() {
        return this.getHost() != null ? this.getHost().getContext() : null;
    }

    public VideoGestureSupportViewGroup getGestureView() {
        PluginHost host = this.getHost();
        if (host != null) {
            return host.getGestureView();
        } else {
            return null;
        }
    }

    /** The show state the host plays with now, or null without a host or before it plays. */
    public CardSettings getPlayerState() {
        PluginHost host = this.getHost();
        // Only a BaseVideoController host exposes videoConfig; any other PluginHost type also
        // yields null.
        return host instanceof BaseVideoController ? ((BaseVideoController) host).videoConfig : null;
    }

    protected boolean isInterceptEnabled() {
        return false;
    }

}

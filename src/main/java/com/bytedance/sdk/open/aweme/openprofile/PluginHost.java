/*
 * Contract for the object that owns the plugin list and routes PlayerEvent and PluginMessage
 * traffic to plugins. BaseVideoPlugin reaches the context and gesture view through it.
 * VideoGesturePlugin passes PluginMessage codes such as 2007, 2008 and 2010 to setPlayerState.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;

import java.util.ArrayList;

public interface PluginHost {

    ArrayList<VideoPlugin> getPlugins();

    void clearPlugins();

    VideoPlugin getPlugin(int tag);

    void addPlugin(VideoPlugin plugin);

    void removePlugin(VideoPlugin plugin);

    boolean dispatchEvent(PlayerEvent event);

    void dispatchMessage(PluginMessage message);

    VideoGestureSupportViewGroup getGestureView();

    void setPlayerState(int playerState);

    void onVideoAction(int action);

    Context getContext();
}

package com.lorradex.remote;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.service.Channel;
import com.lorradex.service.Store;

import java.util.Map;

/**
 * The SDK's link to its host app: its context, and what RemoteApiProxy carries over the plugin
 * bridge from a host-side service. A local link knows only the context: the rest answer nothing.
 */
public interface ApiService {
    Context getContext();

    default String getAppName() {
        return null;
    }

    default String getChannelId() {
        return null;
    }

    default Channel getChannel() {
        return null;
    }

    default boolean isActive() {
        return false;
    }

    default int getRetryCount() {
        return 0;
    }

    default boolean isMuted() {
        return false;
    }

    default Map getExtras() {
        return null;
    }

    default Store getStore() {
        return null;
    }

    default String getRegion() {
        return null;
    }

    default Object getOption(String name) {
        return null;
    }

    default String getSessionToken() {
        return null;
    }

    default void applyConfig(SparseArray sparseArray) {
    }

    default int getBatchSize() {
        return 0;
    }

    default boolean isDebug() {
        return false;
    }

    default String getEndpoint() {
        return null;
    }

    default boolean isConnected() {
        return false;
    }

    default boolean isRunning() {
        return false;
    }

    default boolean isRecording() {
        return false;
    }

    default String getUserId() {
        return null;
    }

    default int getMaxSize() {
        return 0;
    }

    default int[] getSizes() {
        return null;
    }

    default String getLocale() {
        return null;
    }

    default String getAdUnitId() {
        return null;
    }

    default String getVersion() {
        return null;
    }

    default int getTimeout() {
        return 0;
    }
}

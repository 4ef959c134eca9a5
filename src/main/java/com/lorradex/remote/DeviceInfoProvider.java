package com.lorradex.remote;

import com.lorradex.bridge.Callback;
import com.lorradex.bridge.Handle;

import java.util.Map;

/**
 * The device-info service ("device_info_new"): the network type and the device's addresses, and
 * what ServiceProxy carries over the plugin bridge from a host-side service. The local service
 * knows only the first two: the rest answer nothing.
 */
public interface DeviceInfoProvider {
    /** 0 unknown, 1 none, 2 2g, 3 3g, 4 wifi, 5 4g, 6 5g; a value older than maxAgeMs is read again. */
    int getNetworkType(long maxAgeMs);

    /** The device's addresses (IPv4 unless ipv6), never empty. */
    String[] getIpAddresses(boolean ipv6);

    default boolean isReady() {
        return false;
    }

    default String getBatchSize() {
        return null;
    }

    default float getRatio() {
        return 0;
    }

    default String getRetryCount() {
        return null;
    }

    default String getValueAt(int index) {
        return null;
    }

    default boolean isEnabled() {
        return false;
    }

    default String getTimeout() {
        return null;
    }

    default Map getRegions(boolean flag) {
        return null;
    }

    default String getSessionToken() {
        return null;
    }

    default String isConnected(Boolean flag) {
        return null;
    }

    default String getUserId() {
        return null;
    }

    default long getTimestamp() {
        return 0;
    }

    default int getEndpoint() {
        return 0;
    }

    default int isDebug() {
        return 0;
    }

    default String isActive() {
        return null;
    }

    default String getMaxSize() {
        return null;
    }

    default String getVersion() {
        return null;
    }

    default String getRegion(Boolean flag) {
        return null;
    }

    default String isConnected() {
        return null;
    }

    default String getTag() {
        return null;
    }

    default String isRunning(Boolean flag) {
        return null;
    }

    default String getChannel() {
        return null;
    }

    default String isRunning(boolean flag) {
        return null;
    }

    default String getLanguage() {
        return null;
    }

    default void setErrorCallback(Callback callback) {
    }

    default String getLocaleName() {
        return null;
    }

    default Handle getHandle(boolean flag) {
        return null;
    }

    default String isRecording() {
        return null;
    }

    default void setCallback(Callback callback) {
    }

    default boolean isPaused() {
        return false;
    }

    default String getHost() {
        return null;
    }

    default int getFlag(boolean flag) {
        return 0;
    }

    default String getAdUnitId() {
        return null;
    }

    default String getOption(Boolean flag) {
        return null;
    }

    default int getChannelId() {
        return 0;
    }

    default int getAppName() {
        return 0;
    }

    default String getModel() {
        return null;
    }

    default String getUserId(Boolean flag) {
        return null;
    }

    default String getStore() {
        return null;
    }

    default int isMuted() {
        return 0;
    }

    default String getLocale() {
        return null;
    }

    default String getExtras() {
        return null;
    }

    default String isRunning() {
        return null;
    }

    default String getSizes() {
        return null;
    }

    default String getHeaders() {
        return null;
    }

    default String getRegion() {
        return null;
    }
}

/*
 * A DeviceContext that PluginUpdater.setDeviceContext falls back to when it is given anything
 * other than a DeviceContext. Each check and read method forwards to the matching is or get method
 * of DeviceContext, so it reports the same values as the base class. The one exception is
 * checkLocationOverride, which always answers false.
 */
package com.velrilio.sdk.host.internal;

import android.location.Location;

import com.obbezo.sdk.common.mta.DeviceContext;

public class DeviceInfo extends DeviceContext {

    public final PluginUpdater updater;

    public DeviceInfo(PluginUpdater updater) {
        this.updater = updater;
    }

    public boolean checkCustomAndroidId() {
        return super.isCustomAndroidId();
    }

    public boolean checkCustomOperatorCode() {
        return super.isCustomOperatorCode();
    }

    public boolean checkCustomOperatorName() {
        return super.isCustomOperatorName();
    }

    public boolean checkLocationOverride() {
        return false;
    }

    public boolean checkCustomOaId() {
        return super.isCustomOaId();
    }

    public String readCarrier() {
        return super.getCarrier();
    }

    public String readCarrierName() {
        return super.getCarrierName();
    }

    public Location readLocation() {
        return super.getLocation();
    }

    public String readOaid() {
        return super.getOaid();
    }

    public String readAndroidId() {
        return super.getAndroidId();
    }
}

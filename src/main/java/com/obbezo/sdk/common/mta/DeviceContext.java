package com.obbezo.sdk.common.mta;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import com.obbezo.sdk.common.ClientMetadata;

/**
 * Where device facts come from. The media may give its own values (the isCustom* switches say
 * which); otherwise the device's own are read.
 */
public class DeviceContext {
    public boolean isCustomAndroidId() {
        return false;
    }

    public boolean isCustomOperatorCode() {
        return false;
    }

    public boolean isCustomOperatorName() {
        return false;
    }

    public boolean isCustomOaId() {
        return false;
    }

    public String getCarrier() {
        return null;
    }

    public String getCarrierName() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public String getOaid() {
        return ClientMetadata.getInstance().getOAID();
    }

    public String getAndroidId() {
        Context context = ClientMetadata.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

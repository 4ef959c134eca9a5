package com.obbezo.sdk.common.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.mta.DeviceContext;

/**
 * Fills the request models from this app and device.
 */
public final class ModelBuilderCreator {
    private ModelBuilderCreator() {
    }

    public static App.Builder createApp() {
        App.Builder builder = new App.Builder();
        Context context = ClientMetadata.getInstance().getContext();
        if (context != null) {
            builder.app_package(context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                builder.app_version(info.versionName);
            } catch (Exception ignored) {
            }
        }
        return builder;
    }

    public static Device.Builder createDevice(DeviceContext deviceContext) {
        return new Device.Builder()
                .os_version(Build.VERSION.RELEASE)
                .vendor(Build.MANUFACTURER)
                .model(Build.MODEL);
    }

    public static Network.Builder createNetwork(DeviceContext deviceContext) {
        Network.Builder builder = new Network.Builder();
        if (deviceContext != null) {
            builder.carrier(deviceContext.getCarrier());
        }
        return builder;
    }

    public static DeviceId.Builder createDeviceId(DeviceContext deviceContext) {
        DeviceId.Builder builder = new DeviceId.Builder();
        if (deviceContext != null) {
            builder.android_id(deviceContext.getAndroidId()).oaid(deviceContext.getOaid());
        }
        return builder;
    }
}

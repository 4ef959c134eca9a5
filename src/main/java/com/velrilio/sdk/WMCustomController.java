package com.velrilio.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import com.velrilio.sdk.core.api.IWMCustomController;

import java.util.List;

/**
 * The media's privacy switches. By default every use is allowed and the SDK reads the values
 * itself (a null value); the media overrides what it wants to give or refuse.
 */
public abstract class WMCustomController implements IWMCustomController {
    @Override
    public boolean isCanUseWriteExternal() {
        return true;
    }

    @Override
    public boolean isCanUseLocation() {
        return true;
    }

    @Override
    public boolean isCanUseAndroidId() {
        return true;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public boolean isCanUseOaid() {
        return true;
    }

    @Override
    public String getDevOaid() {
        return null;
    }

    @Override
    public boolean isCanUseSimOperator() {
        return true;
    }

    @Override
    public String getDevSimOperatorCode() {
        return null;
    }

    @Override
    public String getDevSimOperatorName() {
        return null;
    }

    @Override
    public boolean isCanUseSpaceSize() {
        return true;
    }

    @Override
    public boolean isCanUseAppList() {
        return true;
    }

    @Override
    public List<PackageInfo> getInstalledPackages() {
        return null;
    }

    @Override
    public boolean isCanUseSensor() {
        return true;
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }
}

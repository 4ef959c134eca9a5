/*
 * Supplies values for a point entity. It stores an error code and reads the SDK version and app id
 * from the shared WindMillAd instance, while the device context is always null and test mode
 * always false.
 */
package com.velrilio.sdk.release;

import com.obbezo.sdk.common.mta.DeviceContext;
import com.obbezo.sdk.common.mta.PointEntityCommon;
import com.velrilio.sdk.WindMillAd;

public class WindMillPointEntity extends PointEntityCommon {
    public int errorCode;


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public DeviceContext getDeviceContext() {
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSdkVersion2() {
        return WindMillAd.sharedAds().getSdkVersion();
    }

    public boolean isTestMode() {
        return false;
    }

    public String getAppId2() {
        return WindMillAd.sharedAds().getAppId();
    }


}

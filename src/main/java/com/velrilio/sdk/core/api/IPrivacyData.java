/*
 * Declares seven privacy setters, each taking a boolean or int value plus an isSwitch flag;
 * IWMSDKConfig.setPrivateData accepts an implementation.
 */
package com.velrilio.sdk.core.api;

public interface IPrivacyData {
    void setPersonalizedAdvertisingOn(boolean isOpen, boolean isSwitch);

    void setAdult(boolean isAdult, boolean isSwitch);

    void setUserAge(int age, boolean isSwitch);

    void setGDPRConsentStatus(int gdprConsent, boolean isSwitch);

    void setCCPAStatus(int isAllow, boolean isSwitch);

    void setAge_restricted(int age_restricted, boolean isSwitch);

    void setProgrammaticRecommendOn(boolean isOpen, boolean isSwitch);

}

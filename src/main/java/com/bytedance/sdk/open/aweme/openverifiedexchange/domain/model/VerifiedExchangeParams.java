/*
 * Carries the caller's inputs for one verified-exchange run from the host app to the launcher and
 * its helpers.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model;

public class VerifiedExchangeParams {

    private boolean isOrientationPortrait;

    /**
     * Sent in both request headers; fetchDto rejects an empty value.
     */
    private String accessToken;

    /**
     * Sent as source_from in the request body; fetchDto rejects an empty value.
     */
    private String sourceFrom;

    private String clientKey;

    public String getCallerLocalEntry() {
        return callerLocalEntry;
    }

    public void setCallerLocalEntry(String callerLocalEntry) {
        this.callerLocalEntry = callerLocalEntry;
    }

    /**
     * Used both as the class name in sendResp's ComponentName and as callerLocalEntry on the
     * authorize request.
     */
    private String callerLocalEntry;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public VerifiedExchangeParams(boolean isOrientationPortrait, String accessToken, String sourceFrom, String clientKey, String callerLocalEntry) {
        this.isOrientationPortrait = isOrientationPortrait;
        this.accessToken = accessToken;
        this.sourceFrom = sourceFrom;
        this.clientKey = clientKey;
        this.callerLocalEntry = callerLocalEntry;
    }

    public boolean isOrientationPortrait() {
        return isOrientationPortrait;
    }

    public void setOrientationPortrait(boolean orientationPortrait) {
        isOrientationPortrait = orientationPortrait;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}

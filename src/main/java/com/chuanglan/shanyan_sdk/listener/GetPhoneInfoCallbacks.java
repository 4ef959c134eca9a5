package com.chuanglan.shanyan_sdk.listener;

/**
 * The SDK's inner outcome of a number pre-fetch.
 */
public interface GetPhoneInfoCallbacks {
    void getPhoneInfoFailed(int code, int innerCode, String message, String innerDesc, int simType, int networkType, long clickCurrentResultTime, long start, long actionCodeTime);
}

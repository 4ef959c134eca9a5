package com.chuanglan.shanyan_sdk.listener;

/**
 * The SDK's inner outcome of a token request.
 */
public interface LoginAuthCallbacks {
    void getTokenFailed(int code, int innerCode, String message, String innerDesc, String token, long clickCurrentResultTime, long start, long actionCodeTime);
}

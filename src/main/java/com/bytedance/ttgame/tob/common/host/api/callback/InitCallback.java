/*
 * Reports the outcome of initialization: onSuccess, or onFailed with one of the negative error
 * codes below and a message.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {

    int ERROR_UNKNOWN = -1;
    int ERROR_PRE_INIT = -2;
    int ERROR_INIT = -3;
    int ERROR_FORBIDDEN = -4;
    int ERROR_COMPONENT = -5;
    int ERROR_INIT_DISABLE = -13;

    void onSuccess();

    void onFailed(int errorCode, String message);

}

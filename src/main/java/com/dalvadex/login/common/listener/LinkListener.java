/*
 * Reports the outcome of a link step: success or failure with a string, or cancel.
 */
package com.dalvadex.login.common.listener;

public interface LinkListener {
    void onSuccess(String str);

    void onFail(String str);

    void onCancel();
}

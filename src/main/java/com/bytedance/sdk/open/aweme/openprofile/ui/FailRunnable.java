/*
 * Runs on the UI thread after a failed fetch: shows a generic request-failed tip, switches the
 * status view to error, and reports ERR_UNKNOWN with the fetch's message to the host callback.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants;

public class FailRunnable implements Runnable {
    final CardResultCallback callback;
    final String message;

    FailRunnable(CardResultCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.loader.activity.errorLayout.setErrTip("请求失败");
        callback.loader.activity.statusView.showError();
        callback.loader.activity.notifyFail(OpenProfileConstants.ERR_UNKNOWN, message);
    }
}

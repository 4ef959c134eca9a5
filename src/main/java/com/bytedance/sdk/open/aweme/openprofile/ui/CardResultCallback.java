/*
 * Receives the outcome of one profile fetch and moves back to the activity's UI thread: failures
 * go to FailRunnable with their message, and successes are cast to VideoConfig and passed to
 * ResultRunnable.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import com.bytedance.sdk.open.aweme.openprofile.ResultCallback;
import com.bytedance.sdk.open.aweme.openprofile.VideoConfig;

public class CardResultCallback implements ResultCallback {

    final CardLoader loader;

    CardResultCallback(CardLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        loader.activity.runOnUiThread(new FailRunnable(this, errorMsg));
    }

    @Override
    public void onSuccess(Object response) {
        handleResult((VideoConfig) response);
    }


    public void handleResult(VideoConfig profile) {
        loader.activity.runOnUiThread(new ResultRunnable(this, profile));
    }
}

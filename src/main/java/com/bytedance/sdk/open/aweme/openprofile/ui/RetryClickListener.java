/*
 * Retry action for unauthorized results: tapping reports that result's code and title to the host
 * callback instead of reloading.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    final ResultRunnable runnable;

    RetryClickListener(ResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        runnable.callback.loader.activity.notifyFail(runnable.profile.videoType, runnable.profile.title);
    }
}

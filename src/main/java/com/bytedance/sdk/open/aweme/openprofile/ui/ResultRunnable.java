/*
 * Applies a fetched profile to DouyinCardActivity on the UI thread, branching on
 * profile.videoType. Zero means success: the card is cached, the mode listener is registered, a
 * ProfileCardFragment goes into the container and the host callback is told. Non-zero codes show
 * an error state, and all but the three unauthorized codes also report a failure. A finishing
 * activity or a null profile reports ERR_UNKNOWN instead.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.app.FragmentTransaction;
import android.view.View;

import com.bytedance.sdk.open.aweme.openprofile.OpenProfileCardManager;
import com.bytedance.sdk.open.aweme.openprofile.VideoConfig;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class ResultRunnable implements Runnable {
    final CardResultCallback callback;
    final VideoConfig profile;

    ResultRunnable(CardResultCallback callback, VideoConfig profile) {
        this.callback = callback;
        this.profile = profile;
    }

    @Override
    public void run() {
        // A finishing activity or a null profile skips every branch and falls through to the
        // unknown-error report after them.
        if (!callback.loader.activity.isFinishing()) {
            if (profile != null) {
                if (profile.videoType == 0) {
                    callback.loader.activity.statusView.reset();
                    // Cached under the same show/host pair that finish() later removes.
                    OpenProfileCardManager.getInstance().putCachedCard(profile,
                            callback.loader.activity.showOpenId, callback.loader.activity.hostOpenId);
                    callback.loader.activity.registerListener(callback.loader.activity.hostOpenId,
                            profile.sortMode);
                    ProfileCardFragment fragment = new ProfileCardFragment(
                            callback.loader.activity.requestModel, profile);
                    FragmentTransaction transaction = callback.loader.activity
                            .getFragmentManager().beginTransaction();
                    transaction.replace(DynamicR.getResId("douyin_card_container", "id"),
                            fragment);
                    // commitAllowingStateLoss lets the swap go ahead even after the activity's
                    // state has been saved, at the cost of losing the transaction if that state is
                    // restored.
                    transaction.commitAllowingStateLoss();
                    callback.loader.activity.showCard(profile);
                    if (callback.loader.activity.callback != null) {
                        callback.loader.activity.callback.onSuccess();
                    }
                } else if (profile.videoType == 28001013) {
                    callback.loader.activity.errorLayout.setErrTip("目标用户未授权该能力");
                    callback.loader.activity.errorLayout.setRetryVisible(View.GONE);
                    callback.loader.activity.statusView.showError();
                    callback.loader.activity.notifyFail(profile.videoType, profile.title);
                } else {
                    // For these three codes the retry button is relabelled and rewired to
                    // RetryClickListener, so no failure is reported until the user taps it.
                    if (profile.videoType == 28001012
                            || profile.videoType == 28001008
                            || profile.videoType == 28001003) {
                        callback.loader.activity.errorLayout.setErrTip("未授权");
                        callback.loader.activity.errorLayout.setRetryText("去授权");
                        callback.loader.activity.errorLayout.setRetryClick(new RetryClickListener(this));
                        callback.loader.activity.statusView.showError();
                    } else {
                        // Any other code shows the profile's title as the tip and hides the retry
                        // button.
                        callback.loader.activity.errorLayout.setErrTip(profile.title);
                        callback.loader.activity.errorLayout.setRetryVisible(View.GONE);
                        callback.loader.activity.statusView.showError();
                        callback.loader.activity.notifyFail(profile.videoType, profile.title);
                    }
                }
                return;
            }
        }
        callback.loader.activity.notifyFail(OpenProfileConstants.ERR_UNKNOWN, "unknown error");
    }
}

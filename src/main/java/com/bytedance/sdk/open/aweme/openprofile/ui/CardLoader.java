/*
 * Runnable that DouyinCardActivity.loadCard hands to ThreadUtils; each run fetches the profile for
 * the activity's requestModel and reports back through a new CardResultCallback.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import com.bytedance.sdk.open.aweme.openprofile.ProfileRequesterHelper;

public class CardLoader implements Runnable {
    final DouyinCardActivity activity;

    CardLoader(DouyinCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProfileRequesterHelper helper = new ProfileRequesterHelper();
        helper.fetchProfile(activity, activity.requestModel, false, new CardResultCallback(this));
    }
}

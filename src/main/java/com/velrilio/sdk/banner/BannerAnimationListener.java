package com.velrilio.sdk.banner;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a banner swap: when the outgoing banner's animation ends, it is removed.
 */
public class BannerAnimationListener implements Animation.AnimationListener {
    public final WMAdViewImpl bannerView;
    public final View oldAdView;
    public final Runnable clearOldView;

    public BannerAnimationListener(WMAdViewImpl bannerView, View oldAdView, Runnable clearOldView) {
        this.bannerView = bannerView;
        this.oldAdView = oldAdView;
        this.clearOldView = clearOldView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (oldAdView != null) {
            oldAdView.removeCallbacks(clearOldView);
        }
        clearOldView.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

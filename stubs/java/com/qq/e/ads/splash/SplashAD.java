// Stand-in for the GDT ad SDK's splash (com.qq.e.ads.splash.SplashAD): fetchAdOnly answers with a placeholder and its expiry; showAd puts a plain view into the container, presents, ticks and dismisses.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

public class SplashAD extends LiteAbstractAD {
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        super(context, posId, token);
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        load(() -> listener.onADLoaded(expireAt), listener::onNoAD);
    }

    public void showAd(ViewGroup container) {
        handler.post(() -> {
            if (!isValid() || container == null) {
                listener.onNoAD(new AdError(ERROR_NO_AD, "广告已过期或未加载, 详细码：" + ERROR_NO_AD));
                return;
            }
            shown = true;
            View view = new View(container.getContext());
            view.setBackgroundColor(Color.DKGRAY);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
            container.removeView(view);
            listener.onADDismissed();
        });
    }
}

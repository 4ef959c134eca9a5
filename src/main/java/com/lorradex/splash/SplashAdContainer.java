package com.lorradex.splash;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lorradex.ads.AdCache;
import com.lorradex.ads.AdData;
import com.lorradex.ads.AdInfo;
import com.lorradex.ads.AdViewListener;
import com.lorradex.ads.LogWorkerTask;
import com.lorradex.ads.TemplateAdView;
import com.lorradex.event.EventCallback;
import com.lorradex.event.EventManager;

/**
 * The splash screen's frame: it takes a cached ad of its placement or loads one, shows it in its
 * template, and passes the ad's events (taps, close) to the host. After a timeout or while
 * disabled, a late ad is not shown.
 */
public class SplashAdContainer extends FrameLayout {
    public final String rit;
    public final int adType;
    public AdCache adCache;
    public EventCallback eventCallback;
    public volatile boolean enabled = true;
    public volatile boolean timedOut;

    public SplashAdContainer(Context context, String rit, int adType) {
        super(context);
        this.rit = rit;
        this.adType = adType;
    }

    public void setAdCache(AdCache adCache) {
        this.adCache = adCache;
    }

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void load(final AdViewListener listener) {
        TemplateAdView adView = new TemplateAdView(getContext(), rit, adType);
        adView.eventListener = new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                if (eventCallback != null) {
                    eventCallback.onEvent(event.type, event.data);
                }
            }
        };
        LogWorkerTask shown = new LogWorkerTask() {
            @Override
            public void onRenderSuccess(View view, AdInfo ad) {
                if (timedOut || !enabled) {
                    return;
                }
                removeAllViews();
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(SplashAdContainer.this, (AdData) ad);
            }

            @Override
            public void onRenderFail(int code, String msg) {
                if (!timedOut) {
                    listener.onError(code, msg);
                }
            }
        };
        AdData cached = adCache == null ? null : adCache.take(rit);
        if (cached != null) {
            adView.show(cached, shown);
        } else {
            adView.startRender(shown);
        }
    }
}

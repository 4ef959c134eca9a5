/*
 * Loads an ad by asking a wrapped BaseAdView to render, then passes the outcome along the loader
 * chain. On a render failure it hands off to the next loader if the chain has one; otherwise it
 * reports the error code to the chain's callback. On success it passes the view and ad info to
 * that callback. An expired chain makes both outcomes a no-op, and load returns true because the
 * result comes back through the listener.
 */
package com.lorradex.ads;

import android.content.Context;
import android.view.View;

import com.lorradex.annotation.Keep;

@Keep({0, 1, 1064, 13})
public class SimpleAdLoader implements AdLoader {

    public Context context;
    public LoadSettings settings;
    public BaseAdView view;

    public SimpleAdLoader(Context context, LoadSettings settings, BaseAdView wrapper) {
        this.context = context;
        this.view = wrapper;
        this.settings = settings;

    }

    @Override
    public boolean load(AdLoader.Chain callback) {
        settings.getMonitor().onLoadStart();
        view.startRender(new LogWorkerTask() {
            @Override
            public void onRenderFail(int code, String msg) {
                if (callback.isExpired()) { //过期
                    return;
                }
                if (callback.hasNext(SimpleAdLoader.this)) {
                    callback.proceed(SimpleAdLoader.this);
                    return;
                }
                AdLoadCallback wrapper = callback.getCallback();
                if (wrapper == null) {
                    return;
                }
                // The chain is marked handled only when a callback exists to receive the failure.
                callback.setHandled(true);
                wrapper.onAdFailed(code);

            }

            @Override
            public void onRenderSuccess(View v, AdInfo ad) {
                if (callback.isExpired()) { //过期
                    return;
                }
                AdLoadCallback wrapper = callback.getCallback();
                if (wrapper != null) {
                    wrapper.onAdLoaded(view, ad);
                }

                // Set even when no callback is attached, unlike the failure path, which returns
                // early without marking.
                callback.setHandled(true);
            }
        });

        return true;
    }

    @Override
    public void cancel(boolean executed_head) {

    }

    public void render(AdRenderData data) {
        view.render(data);
    }

}

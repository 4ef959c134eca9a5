package com.lorradex.session;

import android.view.View;

import com.lorradex.ads.AdInfo;
import com.lorradex.ads.AdListener;
import com.lorradex.ads.AdRenderer;
import com.lorradex.ads.LogWorkerTask;

/**
 * One ad being shown: it renders through its renderer and, once timed out or cancelled, drops a
 * late result so the loader that gave up on it is not told twice.
 */
public class AdSession {
    public final AdRenderer renderer;
    public AdListener adListener;
    public volatile boolean timedOut;
    public volatile boolean cancelled;

    public AdSession(AdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void startRender(final LogWorkerTask listener) {
        renderer.startRender(new LogWorkerTask() {
            @Override
            public void onRenderSuccess(View view, AdInfo ad) {
                if (!timedOut && !cancelled) {
                    listener.onRenderSuccess(view, ad);
                }
            }

            @Override
            public void onRenderFail(int code, String msg) {
                if (!timedOut && !cancelled) {
                    listener.onRenderFail(code, msg);
                }
            }
        });
    }

    public void markTimeout(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void cancel(boolean executedHead) {
        cancelled = true;
    }

    /** Whether the session still shows its ad: neither timed out nor cancelled. */
    public boolean isActive() {
        return !timedOut && !cancelled;
    }
}

package com.lorradex.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.listener.HideListenerWrapper;
import com.lorradex.runtime.AdRuntime;
import com.lorradex.runtime.PlaybackCallback;

/** The layer over a playing ad: it shows while the ad plays and hides when it ends, is closed or hidden. */
public class VideoOverlay extends EffectBase {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile int state;

    public final PlaybackCallback callback = new PlaybackCallback() {
        @Override
        public void onStateChange(int state) {
            VideoOverlay.this.state = state;
        }

        @Override
        public void onStart() {
            setShown(true);
        }

        @Override
        public void onFocusChanged(boolean gained) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onComplete() {
            setShown(false);
        }

        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onMute(boolean muted) {
        }

        @Override
        public void onSkip() {
            setShown(false);
        }

        @Override
        public void onReplay() {
            setShown(true);
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onClose() {
            setShown(false);
        }

        @Override
        public void onAction(int type, long value) {
        }
    };

    public VideoOverlay(AdUnit model, AdRuntime runtime) {
        super(model, runtime, null, "easy_play_tag");
    }

    public void setAd(AdItem item) {
        this.item = item;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public PlaybackCallback getCallback() {
        return callback;
    }

    /** The ad was hidden (from the given source): the layer hides and the hide listener is answered with the source. */
    @SuppressWarnings("unchecked")
    public void notifyAction(HideListenerWrapper listener, int source) {
        setShown(false);
        if (listener != null && listener.function != null) {
            listener.function.apply(source);
        }
    }

    public void setShown(final boolean shown) {
        post(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        });
    }
}

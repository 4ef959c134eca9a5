package com.lorradex.jank;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/** Watches the main thread's frames while started and hands each frame's duration to its listener. */
public final class FrameSampler {
    public interface Listener {
        void onFrame(FrameSample sample);
    }

    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private long lastFrameNanos;

    private final Choreographer.FrameCallback callback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            if (lastFrameNanos != 0L && frameTimeNanos > lastFrameNanos) {
                listener.onFrame(new FrameSample(System.currentTimeMillis(), (frameTimeNanos - lastFrameNanos) / 1000000L));
            }
            lastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public FrameSampler(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                lastFrameNanos = 0L;
                Choreographer.getInstance().removeFrameCallback(callback);
                Choreographer.getInstance().postFrameCallback(callback);
            }
        });
    }

    public void stop() {
        running = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().removeFrameCallback(callback);
            }
        });
    }
}

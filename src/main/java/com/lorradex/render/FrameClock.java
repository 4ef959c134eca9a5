package com.lorradex.render;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Ticks about 60 times a second on the main thread while started, with the seconds since the last tick. */
public class FrameClock {
    public interface FrameListener {
        void onFrame(double deltaTime);
    }

    public final FrameListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public long lastTime;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            listener.onFrame((now - lastTime) / 1000.0);
            lastTime = now;
            handler.postDelayed(this, 16L);
        }
    };

    public FrameClock(FrameListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 16L);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

/*
 * Loads one splash ad through a container as one step in a chain of loaders driven by
 * AdLoader.Listener. load starts a timeout on the registry's scheduler and asks the container to
 * load. Success reports onAdLoaded and marks the listener done; an error or the timeout hands off
 * to the next loader, or reports onAdFailed when this is the last one. Each outcome records a
 * PerformanceEvent with its code, and listener.isDone plus the loaded flag keep a late timeout
 * from reporting again.
 */
package com.lorradex.splash;

import android.content.Context;
import android.view.View;

import com.lorradex.ads.AdCache;
import com.lorradex.ads.AdCallback;
import com.lorradex.ads.AdConfig;
import com.lorradex.ads.AdData;
import com.lorradex.ads.AdLoader;
import com.lorradex.ads.AdViewListener;
import com.lorradex.annotation.Keep;
import com.lorradex.event.EventCallback;
import com.lorradex.remote.Executors2;
import com.lorradex.ripple.PerformanceEvent;
import com.lorradex.service.ServiceRegistry;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class implements Loader for Splash Ad
 */
@Keep(values = {0, 1, 355, 21})
public class SplashAdLoader implements AdLoader {
    public SplashAdContainer container;
    public AdConfig config;
    public Context context;
    // Set to null by cancelTimeout after cancelling, so a second cancel does nothing.
    public ScheduledFuture<?> timeoutFuture;
    // Set once this loader has handed off or finished with an error, so a later finish call
    // returns early.
    public AtomicBoolean loaded;

    /**
     * Constructor
     *
     * @param context  a context.
     * @param config   config of ad resource.
     * @param callback callback to receive events about ad's status.
     */
    public SplashAdLoader(Context context, SplashAdContainer container, AdCache adCache, AdConfig config, EventCallback callback) {
        // config must be a SplashAdConfig, since load and finish cast it to reach the recorder.
        this.context = context;
        this.container = container;
        this.config = config;
        this.loaded = new AtomicBoolean(false);
        this.container.setAdCache(adCache);
        this.container.setEventCallback(callback);
    }

    /**
     * Start to load ad.
     */
    @Override
    public boolean load(final AdLoader.Listener listener) {
        // A negative timeout fails at once through finish with code 137, without loading; load
        // still returns true.
        int timeout = config.getTimeout();
        if (timeout < 0) {
            finish(listener, 137);
            return true;
        }
        // The timeout task fires after timeout milliseconds and runs finish through TimeoutTask
        // unless cancelTimeout stops it first.
        timeoutFuture = ((Executors2) ServiceRegistry.get("thread_service"))
                .getScheduler().schedule(new TimeoutTask(1, listener), timeout, TimeUnit.MILLISECONDS);

        AdViewListener callback = new AdViewListener() {
            @Override
            public void onAdLoaded(View view, AdData msg) {
                // Success does not cancel the timeout. Once setDone(true) has run, a later
                // timeout's finish returns without reporting, though it still marks the container
                // timed out; with no callback, done is never set.
                if (listener.isDone()) return;
                PerformanceEvent performance = new PerformanceEvent();
                performance.setCode(0);
                ((SplashAdConfig) config).getRecorder().record(performance);

                config.getStatistics().onLoaded();
                AdCallback callback = listener.getCallback();
                if (callback == null) return;
                callback.onAdLoaded(container, msg);

                listener.setDone(true);

            }

            @Override
            public void onError(int error, String msg) {
                PerformanceEvent performance = new PerformanceEvent();
                performance.setCode(error);
                performance.setMessage(msg);
                ((SplashAdConfig) config).getRecorder().record(performance);
                // An error moves on to the next loader in the chain when there is one, and only
                // the last loader reports onAdFailed. This path cancels the timeout and sets
                // loaded, or marks the listener done.
                if (listener.hasNext(SplashAdLoader.this)) {
                    cancelTimeout();
                    loaded.set(true);
                    listener.loadNext(SplashAdLoader.this);
                } else {
                    if (listener.isDone()) return;
                    cancelTimeout();
                    AdCallback callback = listener.getCallback();
                    if (callback == null) return;
                    listener.setDone(true);
                    callback.onAdFailed(error);
                }
            }
        };
        container.load(callback);
        return true;
    }

    /**
     * Set whether enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (container != null) {
            container.setEnabled(enabled);
        }
    }

    // cancel(false) does not interrupt a timeout task that has already started; such a task then
    // relies on the checks in finish.
    private void cancelTimeout() {
        try {
            if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
                timeoutFuture.cancel(false);
                timeoutFuture = null;
            }
        } catch (Throwable ignore) {
        }
    }

    // Shared by the negative-timeout path and TimeoutTask. It records the error, then hands off to
    // the next loader or reports failure, and finally sets loaded so repeat calls do nothing; the
    // early returns in the last-loader branch skip that final set.
    private void finish(AdLoader.Listener listener, int error) {
        if (listener.isDone()) return;
        if (loaded.get()) return; // Already finished
        cancelTimeout();
        PerformanceEvent performance = new PerformanceEvent();
        performance.setCode(error);
        ((SplashAdConfig) config).getRecorder().record(performance);
        if (listener.hasNext(SplashAdLoader.this)) {
            listener.loadNext(SplashAdLoader.this);
        } else {
            if (listener.isDone()) return;
            AdCallback callback = listener.getCallback();
            if (callback == null) return;
            listener.setDone(true);
            callback.onAdFailed(error);
        }
        loaded.getAndSet(true);
    }

    @Keep(values = {0, 1, 355, 356})
    private class TimeoutTask implements Runnable {
        public int kind;
        public AdLoader.Listener listener;

        public TimeoutTask(int kind, AdLoader.Listener listener) {
            this.kind = kind;
            this.listener = listener;
        }

        @Override
        public void run() {
            switch (kind) {
                case 1: {
                    container.setTimedOut(true);
                    finish(listener, 137);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}

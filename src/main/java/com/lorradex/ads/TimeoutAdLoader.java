/*
 * Loads an ad through an AdSession while racing it against a scheduled timeout, then reports the
 * outcome along the loader chain. load schedules a TimeoutTask for the configured delay and starts
 * rendering. A render success cancels the timer and delivers the session to the chain's callback.
 * A render failure and the timer firing both go through fail, which cancels the timer, notifies
 * the monitor, and then either advances the chain or reports the error code. cancel stops both the
 * session and the pending timer.
 */
package com.lorradex.ads;

import android.content.Context;
import android.view.View;

import com.lorradex.annotation.Keep;
import com.lorradex.session.AdSession;
import com.lorradex.thread.TaskScheduler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep({0, 1, 1064, 611})
public class TimeoutAdLoader implements AdLoader {

    public Context context;
    public LoadSettings settings;
    // Set once fail has run to its end, after which later calls to fail return without reporting;
    // the success path never sets it.
    public AtomicBoolean finished;
    public AdListener listener;
    public AdSession adSession;
    // Handle to the pending timeout; it is null before load schedules it and after cancelTimeout
    // clears it.
    public ScheduledFuture<?> timeoutFuture;

    public TimeoutAdLoader(Context context, LoadSettings settings, AdSession adSession, AdListener listener) {
        this.context = context;
        this.settings = settings;
        this.listener = listener;
        this.finished = new AtomicBoolean(false);
        this.adSession = adSession;
        // The listener is installed on the session here, so it is already in place before load
        // starts rendering.
        this.adSession.setAdListener(listener);
    }

    @Override
    public boolean load(AdLoader.Chain callback) {
        int timeout = settings.getTimeout();
        // A negative timeout fails at once with code 107 and the timeout value in the message; it
        // neither schedules the timer nor renders.
        if (timeout < 0) {
            fail(callback, 107, "time is " + timeout);
        } else {
            this.timeoutFuture = TaskScheduler.schedule(new TimeoutTask(1, callback), timeout, TimeUnit.MILLISECONDS);

            adSession.startRender(new LogWorkerTask() {
                @Override
                public void onRenderSuccess(View view, AdInfo ad) {
                    // Cancelled first so that a timer which has not run yet cannot fail an ad that
                    // has already rendered.
                    cancelTimeout();//拦截掉超时
                    if (callback.isExpired()) {
                        return;
                    }
                    AdLoadCallback wrapper = callback.getCallback();
                    if (wrapper == null) {
                        return;
                    }
                    wrapper.onAdLoaded(adSession, ad);
                    callback.setHandled(true);

                }

                @Override
                public void onRenderFail(int code, String errMsg) {
                    TimeoutAdLoader.this.fail(callback, code, errMsg);
                }
            });
        }

        return true;
    }

    @Override
    public void cancel(boolean executed_head) {
        adSession.cancel(executed_head);
        cancelTimeout();
    }

    public AdSession getAdSession() {
        return adSession;
    }

    private void cancelTimeout() {
        try {
            // cancel(false) does not interrupt a timeout task that is already running. Clearing
            // the field makes repeat calls skip this block, and any exception is dropped.
            if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
                timeoutFuture.cancel(false);
                timeoutFuture = null;
            }
        } catch (Throwable ignore) {
        }
    }

    private void fail(AdLoader.Chain callback, int code, String errMsg) {
        if (callback.isExpired()) { //过期
            return;
        }

        // A second failure, such as the timer firing after a render failure was already reported,
        // stops here.
        if (finished.get()) {
            return;
        }

        cancelTimeout();

        settings.getMonitor().onLoadFailed(code, errMsg);

        // Moving to the next loader replaces reporting: the callback is told about the failure
        // only when no loader is left.
        if (callback.hasNext(this)) {//去下一个过滤器
            callback.proceed(this);
        } else {
            //没有过滤器，则丢弃
            if (callback.isExpired()) { //过期
                return;
            }
            AdLoadCallback wrapper = callback.getCallback();
            if (wrapper == null) {
                return;
            }
            callback.setHandled(true);
            wrapper.onAdFailed(code);

        }
        finished.getAndSet(true);
    }


    @Keep({0, 1, 1064, 1086})
    private class TimeoutTask implements Runnable {

        public AdLoader.Chain callback;
        public int type;

        public TimeoutTask(int what, AdLoader.Chain callback) {
            this.type = what;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Only type 1 acts: it flags the session as timed out, then fails with code 107 and a
            // null message through the same path as a render failure.
            if (type == 1) {
                adSession.markTimeout(true);
                fail(callback, 107, null);
            }
        }
    }
}

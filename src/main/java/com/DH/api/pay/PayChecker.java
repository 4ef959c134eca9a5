/*
 * Polls a payment-status endpoint on the activity's main looper until the order is reported paid,
 * the attempt limit is reached, or the checker is closed. start resets the state, puts the token
 * and order id into the shared params map, and schedules MSG_CHECK after delayMillis. Each check
 * posts params, and when the reply arrives it reschedules itself unless the order is paid, closed
 * or paused. A paid reply sets paid and clears running, and finishCallback then runs on the UI
 * thread. onPause and onStart follow the host lifecycle, and checkNow runs one immediate query
 * whose Runnable is posted after the reply.
 */
package com.dh.api.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PayChecker extends Handler {

    static final int MSG_CHECK = 0;
    static final int MSG_MANUAL = 1;
    static final long DEFAULT_DELAY = 2000;

    /**
     * Compared with attempts before each periodic query; configure overwrites it.
     */
    volatile int maxAttempts = 1696674719;
    volatile long delayMillis = DEFAULT_DELAY;

    /**
     * paid ends the loop through finishCallback; closed and paused only stop rescheduling.
     */
    volatile boolean paid, closed;
    volatile boolean running, paused;
    volatile int attempts;
    volatile String payUrl;

    final Activity mActivity;
    /**
     * Request body. It is shared with the caller when passed to the three-argument constructor. op
     * and gameid are set once here, and token and orderid are set on each start.
     */
    final ConcurrentHashMap<String, String> params;
    final Runnable finishCallback;

    public PayChecker(Activity activity, Runnable finishCallback) {
        this(activity, finishCallback, new ConcurrentHashMap<String, String>());
    }

    public PayChecker(Activity activity, Runnable finishCallback, ConcurrentHashMap<String, String> params) {
        // Bound to the main looper, so handleMessage and every delayed check run on the UI thread.
        super(activity.getMainLooper());
        this.params = params;
        params.put("op", "queryorderstatusbyorder");
        params.put("gameid", CacheManager.getString("dh_appId"));
        mActivity = activity;
        this.finishCallback = finishCallback;
    }

    public void close() {
        running = false;
        // running is cleared on every call, while the rest runs once until start resets closed.
        if (closed) return;
        closed = true;
        this.removeMessages(MSG_CHECK);
        Log.d("PayChecker close");
    }

    public void configure(String maxAttempt, String delay) {
        try {
            // delay is parsed first, so a bad delay leaves both values unchanged, while a bad
            // maxAttempt still applies the new delay. For example, ("x", "500") sets delayMillis
            // to 500 and keeps maxAttempts. Negative values become 0.
            delayMillis = Math.max(0, Long.parseLong(delay));
            maxAttempts = Math.max(0, Integer.parseInt(maxAttempt));
        } catch (Throwable t) {
            new DHException(t).log();
        }
    }

    public void start(String token, String orderId) {
        attempts = 0;
        paid = closed = paused = false;
        running = true;
        params.put("token", token);
        params.put("orderid", orderId);
        Log.d("PayChecker start: " + maxAttempts + " " + delayMillis + " " + params);
        // Drops a check left over from an earlier start, so only one loop runs.
        this.removeMessages(MSG_CHECK);
        this.sendEmptyMessageDelayed(MSG_CHECK, delayMillis);
    }

    public void checkNow(Runnable callback) {
        Log.d("PayChecker check: " + params);
        // Cancels the pending periodic check. The MSG_MANUAL reply never schedules another, so
        // polling resumes only through a later start, or through onStart after onPause.
        this.removeMessages(MSG_CHECK);
        this.sendMessage(this.obtainMessage(MSG_MANUAL, callback));
    }

    public void onPause() {
        paused = true;
        if (running) {
            this.removeMessages(MSG_CHECK);
            Log.d("PayChecker onPause");
        }
    }

    public void onStart() {
        // Only a prior onPause restarts the loop, and only while still running, so an unpaired
        // onStart never doubles the schedule.
        if (paused) {
            paused = false;
            if (running) {
                Log.d("PayChecker onStart");
                this.sendEmptyMessageDelayed(MSG_CHECK, delayMillis);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        final Object caller = msg.obj;
        switch (what) {
            case MSG_CHECK:
                // The limit is tested before counting. With maxAttempts 3, checks 1 to 3 query,
                // and the fourth returns here without scheduling another.
                if (paid || closed || paused || maxAttempts <= attempts) return;
                synchronized (this) {
                    attempts++;
                }
                // 计数后继续执行查询
            case MSG_MANUAL:
                try {
                    // The URL is built once and cached. An empty payHost sends nothing and
                    // schedules nothing, which ends a periodic loop.
                    if (TextUtils.isEmpty(payUrl)) {
                        String payHost = DHUrl.queryUrl(mActivity, "payHost", null);
                        Log.d("PayChecker host: " + payHost);
                        if (TextUtils.isEmpty(payHost)) {
                            return;
                        }
                        payUrl = payHost + "/app_pay/OverseaPayAction.ashx";
                    }
                    DHHttpUtils.post(mActivity, payUrl, params, new DHHttpCallBack<String>() {
                        public void afterRequest() {
                            // what and caller are final copies because the Message is recycled
                            // once handleMessage returns, long before the reply arrives.
                            switch (what) {
                                case MSG_CHECK:
                                    Log.e("PayChecker " + attempts + " " + paid);
                                    // paid is tested before closed and paused, so a paid reply
                                    // that arrives after close still runs finishCallback.
                                    if (paid) {
                                        mActivity.runOnUiThread(finishCallback);
                                        return;
                                    }
                                    if (closed || paused) {
                                        return;
                                    }

                                    Log.d("PayChecker delay " + delayMillis);
                                    PayChecker.this.sendEmptyMessageDelayed(MSG_CHECK, delayMillis);
                                    break;
                                case MSG_MANUAL:
                                    Log.e("PayChecker check " + paid);
                                    if (caller instanceof Runnable)
                                        mActivity.runOnUiThread((Runnable) caller);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.d("PayChecker onSuccess: " + s);
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int result = jsonObject.optInt("result");
                                    // Only result 1 together with ispay "1" counts as paid. Any
                                    // other reply, including text that does not parse, leaves the
                                    // loop running.
                                    if (result == 1) {
                                        String payResult = jsonObject.optString("ispay");
                                        switch (payResult) {
                                            case "1":
                                                paid = true;
                                                running = false;
                                                break;
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                new DHException(e).log();
                            } finally {
                                // Running in finally means a parse failure still reschedules, or
                                // still notifies the manual caller.
                                try {
                                    afterRequest();
                                } catch (Throwable e) {
                                    new DHException(e).log();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int strMsg, String errMsg) {
                            Log.e("PayChecker onFailure: " + strMsg + ", " + errMsg);
                            try {
                                // A failed request is handled like an unpaid reply and still uses
                                // up the attempt.
                                afterRequest();
                            } catch (Throwable e) {
                                new DHException(e).log();
                            }
                        }
                    });
                } catch (Throwable t) {
                    new DHException(t).log();
                }
                break;
        }
    }

}

/*
 * Base for ads that load and play through messages on one Handler looper, the main looper by
 * default, and retry failed loads on a fixed delay. Subclasses implement onLoad and onPlay, which
 * run as LOAD and PLAY messages. A throw from onLoad is handled as setReady(false), and a throw
 * from onPlay as notifyFailed. The volatile flags isInit and isReady gate loading, playing and the
 * notify methods, and isInit must be set by a subclass before any of them does anything. mTimes
 * counts delayed retries, and mMax caps them.
 */
package com.dh.ad.entities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

public abstract class IDHADAuto extends IDHADBase {
    static final String TAG = "DHUnion#ADAuto";
    static final int LOAD = 0;
    static final int PLAY = 1;
    /**
     * Counts delayLoad retries since the last reset; couldPlayAd sets it back to 0 when the ad is
     * ready or retries are used up.
     */
    protected volatile int mTimes;
    /**
     * With mMax at 0 or less, retries are off: setReady reports readiness straight to the
     * callback, and loads run only when couldPlayAd asks for one.
     */
    protected volatile int mMax = 4;
    protected Activity mActivity;
    protected IDHSDKCallback mCallback;
    protected volatile boolean isInit;
    protected volatile boolean isReady;
    private final long mPeriod;
    private final Handler mHandler;

    public IDHADAuto(long periodMillis, Looper looper) {
        Looper realLooper = looper == null ? Looper.getMainLooper() : looper;
        // A negative period falls back to 12000 ms; 0 is kept and makes retries immediate.
        mPeriod = periodMillis < 0L ? 12000L : periodMillis;
        mHandler = new Handler(realLooper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD:
                        Log.d(TAG, "onLoad");
                        try {
                            onLoad();
                        } catch (Throwable e) {
                            Log.e(TAG, "onLoad: " + e);
                            setReady(false);
                        }
                        break;
                    case PLAY:
                        Log.d(TAG, "onPlay");
                        try {
                            onPlay();
                        } catch (Throwable e) {
                            Log.e(TAG, "onPlay: " + e);
                            notifyFailed(e.getMessage());
                        }
                        break;
                }
                return true;
            }
        });
    }

    public IDHADAuto() {
        this(-1L, null);
    }

    public abstract void onLoad();

    public abstract void onPlay();

    /**
     * Returns 1 here and setState does nothing, so only subclasses that override both get the
     * states 0, 2 and 3 that setReady handles.
     */
    public int getState() {
        return 1;
    }

    public void setState(int state) {
    }

    @Override
    public boolean isReady() {
        return this.isReady;
    }

    /**
     * Trace with the default state 1: with mMax 4, false schedules a retry and true only logs,
     * while with mMax 0, true reports REQ_AD_READY code 0 and false code 1. In state 2, after an
     * ad result, readiness becomes state 1 or 0 with no callback; state 3 reports both outcomes
     * and drops to state 0 on failure.
     */
    public void setReady(boolean flag) {
        this.isReady = flag;
        if (flag) {
            Log.d(TAG, "ready");
        }

        switch (this.getState()) {
            case 1:
                if (this.mMax > 0) {
                    if (!flag) {
                        this.delayLoad();
                    }
                } else if (flag) {
                    this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
                } else {
                    this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
                }
                break;
            case 2:
                this.setState(flag ? 1 : 0);
                break;
            case 3:
                if (flag) {
                    this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
                } else {
                    this.setState(0);
                    this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
                }
        }

    }

    public void startLoad() {
        if (this.isInit) {
            // Cleared before the load is posted, so a playAd arriving during the load reports not
            // ready instead of playing a stale ad.
            this.isReady = false;
            Log.d(TAG, "startLoad");
            this.mHandler.sendEmptyMessage(LOAD);
        }
    }

    public void delayLoad() {
        if (this.isInit) {
            this.isReady = false;
            // Example with mMax 4: the fifth delayLoad finds mTimes at 4 and only clears isReady,
            // leaving no retry queued.
            if (this.mMax <= this.mTimes) {
                return;
            }
            // The lock makes the increment of the volatile counter atomic; volatile alone does
            // not.
            synchronized (this) {
                this.mTimes++;
            }
            Log.d(TAG, "delayLoad");
            this.mHandler.sendEmptyMessageDelayed(LOAD, this.mPeriod);
        }
    }

    public void notifyReward() {
        if (this.isInit) {
            // Drops a queued retry so that only the immediate reload posted below runs.
            this.mHandler.removeMessages(LOAD);

            try {
                Log.d(TAG, "notifyReward");
                this.setState(2);
                this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 0, "AD reward");
            } catch (Throwable e) {
                Log.e(TAG, "notifyReward: " + e);
            }

            // Without retries, no reload follows the result; the next couldPlayAd starts one.
            if (this.mMax <= 0) {
                return;
            }

            this.mHandler.sendEmptyMessage(LOAD);
        }
    }

    public void notifyFailed(String message) {
        if (this.isInit) {
            this.mHandler.removeMessages(LOAD);

            try {
                Log.d(TAG, "notifyFailed");
                this.setState(2);
                this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD failed, " + message);
            } catch (Throwable e) {
                Log.e(TAG, "notifyFailed: " + e);
            }

            if (this.mMax <= 0) {
                return;
            }

            this.mHandler.sendEmptyMessage(LOAD);
        }
    }

    @Override
    public void playAd(Activity activity, String id, int type, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        if (this.isInit) {
            if (this.isReady()) {
                // Cleared before PLAY is posted, so a second playAd before the next load reports
                // "AD wasn't ready".
                this.isReady = false;
                this.mHandler.sendEmptyMessage(PLAY);
            } else {
                this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD wasn't ready");
            }
        } else {
            this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD is not initialized");
        }
    }

    @Override
    public void couldPlayAd(Activity activity, String id, int type, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        if (this.isInit) {
            if (this.isReady()) {
                this.mTimes = 0;
                this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
            } else if (this.mMax <= 0) {
                this.mHandler.sendEmptyMessage(LOAD);
            } else if (this.getState() > 0) {
                // Once retries are used up, the counter resets and a new load is queued 636 ms
                // later, but this call still reports not ready.
                if (this.mMax <= this.mTimes) {
                    this.mHandler.removeMessages(LOAD);
                    this.mTimes = 0;
                    this.mHandler.sendEmptyMessageDelayed(LOAD, 636L);
                }

                this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
            }
        } else {
            this.mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD is not initialized");
        }
    }
}

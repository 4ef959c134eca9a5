/*
 * Re-submits orders stored through TransDataDbHelper on the SDK's transaction thread, deleting
 * each one once the SDK config reports a result and otherwise trying again after a delay chosen
 * from the order's retryCount. Orders are sent one after another, and every wait is a Thread.sleep
 * on whichever thread runs uploadWithDelay.
 */
package com.dh.platform.flow;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.TransDataDbHelper;

import java.util.ArrayList;

/**
 * Re-uploads the locally saved orders, retrying failed uploads with growing delays.
 */

public final class LostOrderUploader {

    /**
     * Pauses between attempts in milliseconds, picked in onFailed from the order's remaining
     * retryCount.
     */
    private static final int DELAY_1S = 1 * 1000;
    private static final int DELAY_30S = 30 * 1000;
    private static final int DELAY_60S = 60 * 1000;
    // 300s = 5min
    private static final int DELAY_300S = 300 * 1000;


    /**
     * upload the Lostsale orders
     *
     */
    public static void retryLostOrders(final Context context) {
        // All stored orders are read once and then sent in turn from the transaction thread.
        DHPlatform.getInstance().executeTransThread(new Runnable() {
            @Override public void run() {
                ArrayList<DHTransData> datas = TransDataDbHelper.getInstance(context).getAllTransData();
                for (final DHTransData data : datas) {
                    // The first attempt for each order starts without delay.
                    uploadWithDelay(data, 0, context, new OrderCallback() {
                        @Override public void onResult(DHPlatformOrderResult orderResult) {
                            TransDataDbHelper.getInstance(context)
                                    .deleteTransData(data.getId());
                            Log.d("del the lost order, " + data);
                        }

                        @Override public void onFailed(int errorNo, String strMsg) {
                            Log.d("fail upload, errorNo:" + errorNo + ", strMsg:" + strMsg);
                            // retryCount counts down once per failure and picks the next wait: 18
                            // or more gives 1s, 15 to 17 gives 30s, 7 to 14 gives 60s and 0 to 6
                            // gives 300s; below 0 no further attempt is made and the order stays
                            // stored. E.g. an order built with retryCount 3 is retried at 2, 1 and
                            // 0, each after 300s, and left after the fourth failure.
                            data.retryCount--;
                            if (data.retryCount >= 18) { // 1s
                                uploadWithDelay(data, DELAY_1S, context, this);
                            } else if (data.retryCount >= 15) {//30s
                                uploadWithDelay(data, DELAY_30S, context, this);
                            } else if (data.retryCount >= 7) {//60s
                                uploadWithDelay(data, DELAY_60S, context, this);
                            } else if (data.retryCount >= 0) {//300s
                                uploadWithDelay(data, DELAY_300S, context, this);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void uploadWithDelay(final DHTransData data, final long delay, final Context context,
                                        final OrderCallback callback) {
        try {
            // An interrupt during the wait is logged and this upload is abandoned, leaving the
            // order stored.
            Thread.sleep(delay);
            Log.d("tryUpload, sleep: " + delay + "ms, " + data);
            DHPlatform.getInstance().getSDKCfg().submitTransData(context, data,
                    false, false, callback);
        } catch (InterruptedException e) {
            Log.e("interrupt upload, delay:" + delay + "ms, " + data);
        }
    }

}

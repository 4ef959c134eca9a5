// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask). Alipay's billing service is not rebuilt:
// every order answers unpaid (resultStatus 6001, cancelled by the user) unless a test's own call
// sets the next answer with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the resultStatus the next pay call answers with (e.g. "9000" paid). */
    public static void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    /** Blocks like the SDK (call it off the main thread); answers "resultStatus={..};memo={..};result={..}". */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String status = nextResultStatus;
        nextResultStatus = null;
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={order info is empty};result={}";
        }
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }

    public String getVersion() {
        return "stand-in";
    }
}

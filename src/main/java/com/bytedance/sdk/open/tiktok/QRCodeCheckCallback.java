/*
 * Handles one check_qrcode result for a PollQRCodeTask: waiting statuses schedule the next poll,
 * final ones finish the auth task, and failed checks retry until the task's budget is spent.
 */
package com.bytedance.sdk.open.tiktok;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

public class QRCodeCheckCallback implements OpenCallback {
    final PollQRCodeTask pollTask;

    QRCodeCheckCallback(PollQRCodeTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onSuccess(Object data) {
        // The raw OpenCallback passes Object; requestCheckQRCode only ever passes QRCodeStatusData
        // here.
        handleCheckResult((QRCodeStatusData) data);
    }

    public void handleCheckResult(QRCodeStatusData data) {
        // A status other than the five checked below schedules no poll and reports nothing, yet
        // still becomes lastStatus.
        String status = data.status;
        if (TextUtils.equals(status, "new")) {
            // 继续轮询
            pollTask.authTask.scheduleStatusPoll(pollTask.qrCodeData, pollTask.authTask.pollingInterval, pollTask.remainingRetries);
        } else if (TextUtils.equals(status, "scanned")) {
            // 继续轮询
            pollTask.authTask.scheduleStatusPoll(pollTask.qrCodeData, pollTask.authTask.pollingInterval, pollTask.remainingRetries);
            // 通知扫码
            pollTask.authTask.checkScanned(pollTask.authTask.lastStatus, status);
        } else if (TextUtils.equals(status, "refused")) {
            // 通知失败
            pollTask.authTask.notifyAuthError(-2, "用户取消");
        } else if (TextUtils.equals(status, "confirmed")) {
            // 通知成功
            pollTask.authTask.notifyAuthSuccess(data.code, data.confirmedScopes);
        } else if (TextUtils.equals(status, "expired")) {
            // 通知失败
            pollTask.authTask.notifyAuthError(-50, "二维码已过期");
        }
        // Updated after checkScanned so that call sees the previous status.
        pollTask.authTask.lastStatus = status;
    }

    @Override
    public void onFail(int errCode, String msg) {
        LogUtils.e("QRCodeAuthTask", "requestCheckQRCode fail, errCode=" + errCode + " msg=" + msg);
        // A success does not restore the budget, so with the starting value of 1 a second failed
        // check anywhere in the session ends the task with that failure's code.
        if (pollTask.remainingRetries > 0) {
            pollTask.authTask.scheduleStatusPoll(pollTask.qrCodeData, pollTask.authTask.pollingInterval, pollTask.remainingRetries - 1);
        } else {
            pollTask.authTask.notifyAuthError(errCode, msg);
        }
    }
}

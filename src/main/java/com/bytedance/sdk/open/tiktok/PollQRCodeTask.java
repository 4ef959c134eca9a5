/*
 * Runnable that performs one status check with the QR code's token and hands the result, together
 * with its remaining retry budget, to a new QRCodeCheckCallback.
 */
package com.bytedance.sdk.open.tiktok;

public class PollQRCodeTask implements Runnable {
    final QRCodeAuthTask authTask;
    final QRCodeData qrCodeData;
    final int remainingRetries;

    PollQRCodeTask(QRCodeAuthTask authTask, QRCodeData qrCodeData, int remainingRetries) {
        this.authTask = authTask;
        this.qrCodeData = qrCodeData;
        this.remainingRetries = remainingRetries;
    }

    @Override
    public void run() {
        authTask.requestCheckQRCode(authTask.request, qrCodeData.token, new QRCodeCheckCallback(PollQRCodeTask.this));
    }
}

package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/** Progress of a QR-code authorisation. */
public interface OAuthQrCodeListener {
    void onGetQRCode(byte[] qrCodeImage);

    void onQRCodeScanned();

    void onAuthFinish(Authorization.Response response);
}

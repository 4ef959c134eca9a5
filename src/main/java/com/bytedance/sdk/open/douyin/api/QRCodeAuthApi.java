package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.api.IOpenApi;

/** Authorisation by a QR code that the platform's app scans on another device. */
public interface QRCodeAuthApi extends IOpenApi {
    int authQRCode(Authorization.Request request, OAuthQrCodeListener listener);

    void cancelAllAuth();

    void stopAuth(int taskId);
}

/*
 * Exposes QRCodeAuthApi through IOpenApiFactory; createApi and getApi always return the single
 * QRCodeAuthApiImpl made with the factory, whatever Context is passed.
 */
package com.bytedance.sdk.open.tiktok;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.QRCodeAuthApi;

public class QRCodeAuthApiFactory implements IOpenApiFactory{

    private QRCodeAuthApi api = new QRCodeAuthApiImpl();

    public QRCodeAuthApi getApi(Context context) {
        return api;
    }

    @Override
    public Class<QRCodeAuthApi> apiClass() {
        return QRCodeAuthApi.class;
    }

    @Override
    public IOpenApi createApi(Context c) {
        return getApi(c);
    }
}

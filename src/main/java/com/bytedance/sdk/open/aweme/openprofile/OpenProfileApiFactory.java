/*
 * Supplies DouYinProfileApi to the open API framework: apiClass reports the interface type, and
 * createApi returns a new DouYinProfileApiDefault without using the context.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory;
import com.bytedance.sdk.open.aweme.openprofile.api.DouYinProfileApi;

public class OpenProfileApiFactory implements IOpenApiFactory {
    @Override
    public Class<DouYinProfileApi> apiClass() {
        return DouYinProfileApi.class;
    }

    @Override
    public IOpenApi createApi(Context context) {
        return createProfileApi(context);
    }

    public DouYinProfileApi createProfileApi(Context context) {
        return new DouYinProfileApiDefault();
    }
}

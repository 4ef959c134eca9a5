package com.bytedance.sdk.open.aweme.core.api;

import android.content.Context;

/** Makes one kind of open API; registered with OpenApiFactoryManager. */
public interface IOpenApiFactory {
    Class<? extends IOpenApi> apiClass();

    IOpenApi createApi(Context context);
}

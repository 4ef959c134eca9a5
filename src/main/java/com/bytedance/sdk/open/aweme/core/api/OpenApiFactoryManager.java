package com.bytedance.sdk.open.aweme.core.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds a factory per open API class. */
public class OpenApiFactoryManager {
    private static final OpenApiFactoryManager INST = new OpenApiFactoryManager();
    private final Map<Class<?>, IOpenApiFactory> factories = new ConcurrentHashMap<>();

    public static OpenApiFactoryManager getInst() {
        return INST;
    }

    public void registerOpenApiFactory(IOpenApiFactory factory) {
        if (factory != null && factory.apiClass() != null) {
            factories.put(factory.apiClass(), factory);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IOpenApi> T createApi(Context context, Class<T> apiClass) {
        IOpenApiFactory factory = factories.get(apiClass);
        return factory == null ? null : (T) factory.createApi(context);
    }
}

package com.bytedance.sdk.open.aweme.core.api;

/** Marker of an open API that DouYinOpenApiFactory.createOpenApi hands out. */
public interface IOpenApi {
}

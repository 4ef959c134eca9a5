package com.bytedance.sdk.open.douyin;

/** The client key that DouYinOpenApiFactory.init sets for the calls that follow. */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}

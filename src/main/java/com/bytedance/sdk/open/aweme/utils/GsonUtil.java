package com.bytedance.sdk.open.aweme.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** One Gson for the SDK. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

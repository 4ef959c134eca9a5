package com.sigmob.sdk.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * The SDK's JSON writer and reader (addresses, request bodies, server replies).
 */
public final class Ipv6Formatter {
    private static final Gson GSON = new Gson();

    private Ipv6Formatter() {
    }

    public static String format(Object o) {
        return o == null ? null : GSON.toJson(o);
    }

    public static String toJson(Object o) {
        // Gson writes an anonymous class (e.g. an ApiResult filled in its initializer) as null: it goes as its class.
        return o != null && o.getClass().isAnonymousClass() ? GSON.toJson(o, o.getClass().getSuperclass()) : GSON.toJson(o);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** A generic type built at run time, e.g. ApiResult of RewardStatus. */
    public static class ParamType implements ParameterizedType {
        private final Class<?> raw;
        private final Type[] args;

        public ParamType(Class<?> raw, Type[] args) {
            this.raw = raw;
            this.args = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public String toString() {
            return raw.getName() + Arrays.toString(args);
        }
    }
}

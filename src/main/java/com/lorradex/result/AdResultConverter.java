package com.lorradex.result;

/** What a bridge call answers when it has nothing of its own: the type's default. */
public final class AdResultConverter {
    private AdResultConverter() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T defaultValue(Class<T> type) {
        if (type == Boolean.class || type == boolean.class) return (T) Boolean.FALSE;
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(0);
        if (type == Long.class || type == long.class) return (T) Long.valueOf(0L);
        if (type == Double.class || type == double.class) return (T) Double.valueOf(0d);
        if (type == Float.class || type == float.class) return (T) Float.valueOf(0f);
        return null;
    }
}

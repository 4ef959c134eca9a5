package com.volcengine.zeus.util;

import java.lang.reflect.Field;

/** Finds a field, private ones too, in a class or its superclasses, and makes it accessible. */
public final class FieldUtils {
    private FieldUtils() {
    }

    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + cls);
    }
}

package com.volcengine.zeus.util;

import java.lang.reflect.Method;

/** Finds a method, private ones too, in a class or its superclasses, and makes it accessible. */
public final class MethodUtils {
    private MethodUtils() {
    }

    public static Method getAccessibleMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + cls);
    }
}

package com.dh.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls into classes that may not be packaged, by name. A class, method or field that is absent
 * throws (the callers catch it).
 */
public class Reflection {

    /** Calls a static method of the named class and answers its result. */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /** Reads a static field of the named class. */
    public static Object readField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}

package com.obbezo.sdk.common.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a method by name with typed arguments.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static final class MethodBuilder {
        private final Object target;
        private final String name;
        private final List<Class<?>> types = new ArrayList<>();
        private final List<Object> args = new ArrayList<>();

        public MethodBuilder(Object target, String name) {
            this.target = target;
            this.name = name;
        }

        public MethodBuilder addParam(Class<?> type, Object value) {
            types.add(type);
            args.add(value);
            return this;
        }

        public Object execute() throws Exception {
            Method method = target.getClass().getMethod(name, types.toArray(new Class<?>[0]));
            method.setAccessible(true);
            return method.invoke(target, args.toArray());
        }
    }
}

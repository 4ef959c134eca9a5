package com.lorradex.inject;

import java.lang.reflect.Field;
import java.util.Map;

/** Fills the @InjectField / @Param fields of an @Injectable object from the call's parameters. */
public final class Injector {
    private Injector() {
    }

    public static <T> T inject(T target, Map<String, Object> params) {
        if (target == null || params == null || !target.getClass().isAnnotationPresent(Injectable.class)) {
            return target;
        }
        for (Field f : target.getClass().getFields()) {
            InjectField a = f.getAnnotation(InjectField.class);
            Param p = f.getAnnotation(Param.class);
            String key = a != null ? a.key() : p != null ? p.key() : null;
            Object value = key == null ? null : params.get(key);
            if (value != null && (f.getType().isPrimitive() || f.getType().isInstance(value))) {
                try {
                    f.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException ignored) {
                }
            }
        }
        return target;
    }
}

package com.lorradex.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Tags a class or member for the build; the numbers are the build's own.
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface ClassTag {
    int[] value() default {};

    int[] values() default {};

    int[] ids() default {};

    int[] flags() default {};

    int[] types() default {};

    int[] codes() default {};

    int[] LogLevelDefaults() default {};
}

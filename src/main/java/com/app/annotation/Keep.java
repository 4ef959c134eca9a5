package com.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a class or member that shrinking must keep; the numbers are the build's own tags.
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Keep {
    int[] value() default {};

    int[] values() default {};

    int[] ids() default {};

    int[] flags() default {};

    int[] types() default {};

    int[] codes() default {};

    int[] LogLevelDefaults() default {};
}

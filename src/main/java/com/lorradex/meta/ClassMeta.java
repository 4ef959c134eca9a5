package com.lorradex.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Tags a class for the build, like ClassTag; the numbers are the build's own.
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ClassMeta {
    int[] values() default {};
}

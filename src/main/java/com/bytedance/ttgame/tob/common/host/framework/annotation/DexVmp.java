/*
 * Declares a marker annotation for methods and types, kept at runtime, carrying one boolean that
 * defaults to false.
 */
package com.bytedance.ttgame.tob.common.host.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DexVmp {

    boolean value() default false;

}

/*
 * Marker annotation for types; with SOURCE retention it is dropped at compile time, so reflection
 * cannot see it.
 */
package com.bytedance.ttgame.tob.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ServiceFactory {
}

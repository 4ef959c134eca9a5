// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: an API method sent with DELETE to this path.
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DELETE {
    String value() default "";
}

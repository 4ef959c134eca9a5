// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: a text body (UTF-8).
package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

public class TypedString extends TypedByteArray {
    public TypedString(String text) {
        super("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}

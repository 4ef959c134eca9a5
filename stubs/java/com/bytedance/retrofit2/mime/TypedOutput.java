// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: a body to send.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String fileName();

    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;

    default String md5Stub() {
        return null;
    }
}

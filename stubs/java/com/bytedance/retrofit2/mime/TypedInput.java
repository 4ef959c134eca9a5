// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: a body read from the network.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    long length();

    InputStream in() throws IOException;
}

package com.bytedance.sdk.open.aweme.core.net;

import java.io.IOException;
import java.io.OutputStream;

/** Body of a request. */
public abstract class OpenRequestBody {
    public abstract String contentType();

    public abstract long length();

    public abstract void writeTo(OutputStream out) throws IOException;

    public String fileName() {
        return null;
    }
}

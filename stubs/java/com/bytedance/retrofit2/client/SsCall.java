// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: one exchange of the client.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface SsCall {
    Response execute() throws IOException;

    void cancel();
}

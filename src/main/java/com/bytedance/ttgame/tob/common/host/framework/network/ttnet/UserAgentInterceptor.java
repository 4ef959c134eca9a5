/*
 * Adds a User-Agent header to each outgoing request and passes the rebuilt request down the chain.
 * The header is built from the package name and app version given at construction, plus the system
 * http.agent property.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class UserAgentInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String version;
    private final String appVersion;
    private final String packageName;

    public UserAgentInterceptor(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override // com.bytedance.retrofit2.intercept.Interceptor
    public SsResponse intercept(Interceptor.Chain chain) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "c810a191529d339f9fb4daecf4e04f6c");
        if (proxy != null) {
            return (SsResponse) proxy.result;
        }
        Request request = chain.request();
        List headers = request.getHeaders();
        // The headers are copied into a new list, so the original request's list is not modified.
        // Any existing User-Agent header stays, and this one is added alongside it.
        ArrayList newHeaders = new ArrayList(headers);
        // For example, package com.example.game and version 1.0 give com.example.game/1.0, then a
        // space, the http.agent value and "; connection/okhttp;".
        newHeaders.add(new Header("User-Agent", this.packageName + "/" + this.appVersion + " " + System.getProperty("http.agent") + "; connection/okhttp;"));
        return chain.proceed(request.newBuilder().headers(newHeaders).build());
    }
}

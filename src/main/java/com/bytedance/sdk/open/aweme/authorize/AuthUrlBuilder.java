package com.bytedance.sdk.open.aweme.authorize;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;

/** The web authorisation page's address for a request. */
public class AuthUrlBuilder {
    public static final String DEFAULT_REDIRECT_URI = "https://api.snssdk.com/oauth/authorize/callback/";

    public static String buildUrl(Context context, Authorization.Request request, String scheme, String host, String path) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host).path(path)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", getRedirectUri(request))
                .appendQueryParameter("client_key", TextUtils.isEmpty(request.clientKey)
                        ? DouYinSdkContext.inst().getClientKey() : request.clientKey)
                .appendQueryParameter("state", request.state == null ? "" : request.state)
                .appendQueryParameter("from", "opensdk")
                .appendQueryParameter("scope", request.scope == null ? "" : request.scope);
        if (!TextUtils.isEmpty(request.optionalScope1)) {
            builder.appendQueryParameter("optionalScope", request.optionalScope1);
        }
        if (context != null) {
            builder.appendQueryParameter("app_identity", context.getPackageName());
        }
        return DouYinSdkContext.inst().resolveUrl(builder.build().toString());
    }

    public static String getRedirectUri(Authorization.Request request) {
        return TextUtils.isEmpty(request.redirectUri) ? DEFAULT_REDIRECT_URI : request.redirectUri;
    }
}

package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.ShareToContact;

/** The open platform's calls from the host: authorise, share, and reading the answers. */
public interface DouYinOpenApi {
    /** Sends the request to the platform's app, or opens the web authorisation; false if it could not. */
    boolean authorize(Authorization.Request request);

    /** Reads the request or answer in the intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppInstalled();

    boolean isSupportCommonAbility(int commonType);

    boolean shareToContacts(ShareToContact.Request request);
}

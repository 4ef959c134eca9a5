package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.sdk.open.tiktok.AppTarget;
import com.bytedance.sdk.open.tiktok.ShareToContactHandler;

import java.util.List;

/**
 * DouYinOpenApi for one activity: requests go to the first of the platform's apps that can take
 * them (app to app); authorisation falls back to the web page when none can.
 */
class DouYinOpenApiImpl implements DouYinOpenApi {
    private static final String TAG = "DouYinOpenApiImpl";
    private static final int ABILITY_AUTH = 1;
    private static final int ABILITY_SHARE_CONTACT = 3;
    private static final int ABILITY_COMMON = 5;

    private final Activity activity;
    private final String clientKey;
    private final IDataHandler[] handlers = {new ShareToContactHandler()};

    DouYinOpenApiImpl(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    private AppTarget findTarget(int ability) {
        List<AppTarget> targets = AppTarget.getTargets(activity, CommonConstants.InvokeStrategy.AUTO);
        for (AppTarget target : targets) {
            if (target.isApiSupported(ability, 1)) {
                return target;
            }
        }
        return null;
    }

    private void fill(BaseReq req) {
        if (TextUtils.isEmpty(req.clientKey)) {
            req.clientKey = clientKey;
        }
        req.callerPackage = activity.getPackageName();
    }

    @Override
    public boolean authorize(Authorization.Request request) {
        if (request == null || !request.checkArgs()) {
            LogUtils.e(TAG, "authorize: bad request");
            return false;
        }
        fill(request);
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        AppTarget target = findTarget(ABILITY_AUTH);
        Intent intent = new Intent();
        if (target != null) {
            intent.setComponent(new ComponentName(target.getPackageName(), target.getTargetActivity(ABILITY_AUTH)));
            LogUtils.i(TAG, "authorize in app " + target.getPackageName());
        } else {
            intent.setClass(activity, DouYinWebAuthorizeActivity.class);
            LogUtils.i(TAG, "authorize on the web");
        }
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (handler == null) {
            return false;
        }
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        int type = bundle.getInt(BaseReq.KEY_TYPE, 0);
        switch (type) {
            case Authorization.TYPE_REQUEST:
                handler.onReq(new Authorization.Request(bundle));
                return true;
            case Authorization.TYPE_RESPONSE:
                handler.onResp(new Authorization.Response(bundle));
                return true;
            case CommonAbility.TYPE_RESPONSE:
                handler.onResp(new CommonAbility.Response(bundle));
                return true;
            default:
                for (IDataHandler h : handlers) {
                    if (h.handle(type, bundle, handler)) {
                        return true;
                    }
                }
        }
        handler.onErrorIntent(intent);
        return false;
    }

    @Override
    public boolean isAppInstalled() {
        for (AppTarget target : AppTarget.getTargets(activity, CommonConstants.InvokeStrategy.AUTO)) {
            if (target.isInstalled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSupportCommonAbility(int commonType) {
        return findTarget(ABILITY_COMMON) != null;
    }

    @Override
    public boolean shareToContacts(ShareToContact.Request request) {
        if (request == null || !request.checkArgs()) {
            return false;
        }
        AppTarget target = findTarget(ABILITY_SHARE_CONTACT);
        if (target == null) {
            LogUtils.w(TAG, "shareToContacts: no app can take it");
            return false;
        }
        fill(request);
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(target.getPackageName(), target.getTargetActivity(ABILITY_SHARE_CONTACT)));
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }
}

package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/** The authorisation request (type 1) and its answer (type 2). */
public class Authorization {
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    private static final String KEY_SCOPE = "_bytedance_params_scope";
    private static final String KEY_OPTIONAL_SCOPE0 = "_bytedance_params_optional_scope0";
    private static final String KEY_OPTIONAL_SCOPE1 = "_bytedance_params_optional_scope1";
    private static final String KEY_REDIRECT_URI = "_bytedance_params_redirect_uri";
    private static final String KEY_STATE = BaseReq.KEY_STATE;
    private static final String KEY_AUTH_CODE = "_bytedance_params_authcode";
    private static final String KEY_GRANTED = "_bytedance_params_granted_permission";

    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String state;
        public String redirectUri;
        public String commentId;
        public VerifyObject verifyObject;

        public Request() {
        }

        public Request(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(scope);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            scope = bundle.getString(KEY_SCOPE);
            optionalScope0 = bundle.getString(KEY_OPTIONAL_SCOPE0);
            optionalScope1 = bundle.getString(KEY_OPTIONAL_SCOPE1);
            state = bundle.getString(KEY_STATE);
            redirectUri = bundle.getString(KEY_REDIRECT_URI);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_SCOPE, scope);
            bundle.putString(KEY_OPTIONAL_SCOPE0, optionalScope0);
            bundle.putString(KEY_OPTIONAL_SCOPE1, optionalScope1);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_REDIRECT_URI, redirectUri);
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        public Response() {
        }

        public Response(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString(KEY_AUTH_CODE);
            state = bundle.getString(KEY_STATE);
            grantedPermissions = bundle.getString(KEY_GRANTED);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_AUTH_CODE, authCode);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_GRANTED, grantedPermissions);
        }
    }
}

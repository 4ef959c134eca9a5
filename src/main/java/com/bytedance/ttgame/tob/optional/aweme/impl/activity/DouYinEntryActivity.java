/*
 * Receives results from the Douyin open SDK and forwards authorization outcomes to
 * AwemeServiceManager. onCreate builds a DouYinOpenApi and hands it the launching intent; the API
 * then calls back onResp or onErrorIntent on this activity. Only responses of type 2 are
 * forwarded, tagged as the mobile environment, and the activity finishes after forwarding one,
 * after an error intent, or when no API instance can be made.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import jaldalix.optional.aweme.AwemeServiceManager;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the PatchProxy call returns a result, the whole body is skipped, including
        // super.onCreate.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "ecd2b7f7d91f06eb66efbb0c43516382") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // Without an API instance the intent cannot be parsed, so the activity closes at once.
        if (douYinOpenApi == null) {
            finish();
            return;
        }
        douYinOpenApi.handleIntent(this.getIntent(), this);
    }

    /**
     * Requests are ignored; this activity only acts on responses.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false,
                "961d5bb70878be3f1e05524f417ee631") != null) {
            return;
        }
        // type 2: authorization response
        if(resp.getType() == 2) {
            // The type check just above is what guards this cast.
            Authorization.Response struct = (Authorization.Response) resp;
            // ENV_MOBILE is passed explicitly rather than detected from the host.
            AwemeServiceManager.getInstance().notifyAuthResult(struct.errorCode, struct.errorMsg, struct.authCode, struct.grantedPermissions, AuthResponse.ENV_MOBILE);
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                "a2265d1586b95279c7392a992a08e60d") != null) {
            return;
        }
        // An intent the SDK cannot handle just closes the activity, and no result is forwarded.
        finish();
    }
}

/*
 * Entry screen that passes its launching intent to the Douyin open API and reacts to the response
 * that comes back. Only responses of type 10 are read: the error code picks a toast or a log line,
 * and for commonType 3 the extras either set the host's show mode to custom or report the
 * video-management status. Every response, of any type, ends by closing this screen.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.openprofile.CardShowModeManager;
import com.bytedance.sdk.open.aweme.openprofile.ProfileCardEventReporter;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class ProfileEntryActivity extends Activity implements IApiEventHandler {
    private static final String TAG = "ProfileEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this);
        if (douYinOpenApi != null) {
            douYinOpenApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type skips straight to finish() with no toast.
        if (resp.getType() == 10) {
            CommonAbility.Response response = (CommonAbility.Response) resp;
            int commonType = response.commonType;
            int errCode = response.errorCode;
            LogUtils.w(TAG, "CommonAbility commonType=" + commonType + " errCode=" + errCode + " errMsg="
                    + response.errorMsg);
            // 21001 gets its own user-mismatch toast; 0, 20000, 20004 and 20013 only log; any
            // other code shows a generic jump-failed toast.
            if (errCode == 21001) {
                Toast.makeText(this, "当前授权用户与抖音登陆用户不匹配", Toast.LENGTH_SHORT).show();
            } else if (errCode == 0
                    || errCode == 20000
                    || errCode == 20004
                    || errCode == 20013) {
                LogUtils.d(TAG, "fail: user can sense it");
            } else {
                Toast.makeText(this, "跳转失败", Toast.LENGTH_SHORT).show();
            }
            if (commonType == 3) {
                if (response.extras != null) {
                    String hostOpenId = response.extras.getString("from_open_id");
                    // For 20000 the host's mode becomes custom, with true as the third argument;
                    // any other code reports the selected video count, which defaults to 0 when
                    // the extra is absent.
                    if (errCode == 20000) {
                        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                        CardShowModeManager.Companion.getInstance()
                                .setShowMode(hostOpenId, "custom", true);
                    } else {
                        int videoNumber = response.extras.getInt("select_video_number", 0);
                        ProfileCardEventReporter.INSTANCE.reportManageVideoStatus("", hostOpenId, "set", videoNumber, false);
                    }

                }
            }
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}

/*
 * Channel launch screen. During onPrepare it marks advert permissions as needed and initialises
 * each registered advert platform with a callback that only logs results.
 */
package com.dh.platform.channel.advert;

import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.common.AdvertKit;

/**
 * 渠道包启动页面
 *
 */
public class SplashActivity extends com.dh.platform.widget.SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // 标记需要请求广告权限
        CacheManager.put("advert_request_permission", "true");
        // Results are only logged in the form (code, result, data); nothing here waits on them.
        IDHSDKCallback callback = new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int code, int result, String data) {
                Log.d("(" + code + ", " + result + ", " + data + ")");
            }
        };
        // 闪屏页，统一调用广告初始化
        for (IDHPlatformUnion union : AdvertKit.getPlatforms()) {
            // Each platform is initialised with this activity. Null entries are skipped and
            // exceptions are logged, so the loop reaches every platform.
            if (union != null) try {
                union.init(this, callback);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(e.getMessage());
            }
        }
    }
}

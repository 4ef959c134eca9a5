/*
 * Warns about a sandbox build. It reads the cached app id and channel id and, unless either one
 * matches its fixed literal, shows a toast on the given activity and logs an error.
 */
package com.dh.platform.utils.sandbox;

import android.app.Activity;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;

/**
 * @Title: SandboxChecker
 * @Package com.dh.platform.utils.sandbox
 * @Description: SDK沙箱环境校验
 */
public class SandboxChecker {

    public static void checkSandbox(Activity act){
        String appid = "";
        String channelId = "";
        appid = CacheManager.getString("dh_appId");
        channelId = CacheManager.getString("dh_channelId");
        // Either match on its own is enough to skip the warning.
        if ("YOUR_APP_ID".equals(appid) || "2126".equals(channelId)) {
            return;
        }
        DHUIHelper.ShowToast(act, "请注意,当前包为沙盒环境 !!! ");
        Log.e("请注意当前是沙盒环境");
    }
}

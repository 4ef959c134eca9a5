package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bytedance.sdk.open.tiktok.AppConfigRegistry;
import com.bytedance.sdk.open.tiktok.AppInfo;

/** When the platform's app is not installed: opens its page in the app store. */
public class AppDownloadHelper {

    public static void openDownloadPage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppInfo app = AppConfigRegistry.findAppConfig("douyin");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (app != null ? app.packageName : "")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "未找到应用商店", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs login, pay and share through a separate helper app, which is launched by explicit component
 * with startActivityForResult. Before launching, preparePlugin checks that the app is installed at
 * no lower a version than the one in this app's manifest metadata. All state is static: each
 * public action records itself as pendingAction, together with its callback, activity and payload,
 * so starting a new action replaces the previous one. When the plugin is missing or old, an
 * install or update flow starts instead of the launch. The host must forward onResume, which
 * replays the pending action through resumeAfterInstall once that flow succeeds, and
 * onActivityResult, whose results reach the right callback through notifyResult.
 */
package com.dh.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPluginLauncher {
    /**
     * Activity of the latest action; resumeAfterInstall relaunches the pending action with it.
     */
    private static Activity mActivity;
    /**
     * These match Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0).
     */
    private static final int resultOkCode = -1;  //返回结果码
    private static final int resultCanceledCode = 0;  //返回结果码

    /**
     * The request codes double as pendingAction values, which notifyResult, resumeAfterInstall and
     * onActivityResult all match against.
     */
    public static final int loginRequestCode = 10876;  //微信登录requestCode
    private static IDHSDKCallback loginCallback;

    public static final int shareRequestCode = 10877;  //微信分享requestCode
    private static IDHSDKCallback shareCallback;

    public static final int payRequestCode = 10878;  //微信支付requestCode
    private static IDHSDKCallback payCallback;

    /**
     * This flag and the next two are set when the user is sent to settings, an installer or an
     * updater. onResume clears each one before acting on it, so a later resume does not repeat the
     * check.
     */
    private static boolean permissionRequested = false;//已前往开启安装应用权限
    private static boolean installing = false;//正在安装应用
    private static boolean updating = false;//正在更新应用
    /**
     * Stays 0 until an action starts; with 0, notifyResult reports to no callback and
     * resumeAfterInstall does nothing.
     */
    private static int pendingAction = 0;//当前操作的requestCode

     /**
      * The start callbacks only set flags that onResume inspects when the user returns. The
      * failure callbacks clear those flags and report failure to the pending action's callback.
      */
     private static DHToolUtils.ButtonClickCallback installListener = new DHToolUtils.ButtonClickCallback() {
        @Override
        public void goInstallApking() {
            installing = true;
        }

        @Override
        public void goInstallPermissionSetting() {
            permissionRequested = true;
        }

        @Override
        public void cancelGoInstallPermissionSet() {
            notifyResult(false, "cancle go installPermission");
        }

        @Override
        public void installApkFail() {
            installing = false;
            updating = false;
            notifyResult(false, "install wechat plugin apk failed");
        }

        @Override
        public void goUpdating() {
            updating = true;
        }

        @Override
        public void updateFail() {
            updating = false;
            notifyResult(false, "update wechat plugin apk failed");
        }
    };
    /**
     * Package and activity names are reloaded from the cache on every preparePlugin call, and
     * onResume uses the latest values.
     */
    private static String pluginPackage = "";
    private static String pluginActivity = "";
    /**
     * Holds the required version, overwritten from the manifest metadata "dh_wechat_service_ver"
     * on each preparePlugin call.
     */
    private static long pluginVersion = 1;
    /**
     * The payloads are kept so that resumeAfterInstall can replay pay or share with the same data.
     */
    private static String payData = "";
    private static String shareData = "";

    /**
     * Reports to the callback of the pending action with status 0 for success and 1 for failure.
     * Login uses request type 1, pay uses 2 and share uses DALVADEXConst.REQ_SHARE. A null
     * callback drops the result.
     */
    private static void notifyResult(boolean isSuc, String data) {
        switch (pendingAction) {
            case loginRequestCode:
                if (loginCallback != null)
                    loginCallback.onDALVADEXResult(1, isSuc ? 0 : 1, data);
                break;
            case payRequestCode:
                if (payCallback != null)
                    payCallback.onDALVADEXResult(2, isSuc ? 0 : 1, data);
                break;
            case shareRequestCode:
                if (shareCallback != null)
                    shareCallback.onDALVADEXResult(DALVADEXConst.REQ_SHARE, isSuc ? 0 : 1, data);
                break;
        }
    }

    /**
     * Returns true only when the plugin is installed at no lower than the required version.
     * Otherwise it starts an install, shows install tips, or shows update tips, and returns false
     * so the caller does not launch. Example: installed version 3 with required version 5 shows
     * the update tips.
     */
    private static boolean preparePlugin(Activity activity) {
        pluginPackage = CacheManager.getString("dh_wechat_service_pkg");
        pluginActivity = CacheManager.getString("dh_wechat_service_pkg_act");
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            pluginVersion = applicationInfo.metaData.getLong("dh_wechat_service_ver");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean iss = DHToolUtils.isAppInstalled(activity, pluginPackage);
        Log.d(iss ? "已安装插件" : "未安装插件");
        long phoneVersion = DHToolUtils.getOtherAppVersionCode(activity, pluginPackage);
        Log.d("手机安装微信插件版本:" + phoneVersion + ",插件最新版本：" + pluginVersion);
        if (!iss) {
//            没有安装
            if (DHToolUtils.hasInstallPermission(activity)) {
                // installing is set directly because the install starts right away, so the next
                // onResume checks whether the package now exists.
                installing = true;
                DHToolUtils.installWeChatServiceApp(activity, installListener);
            } else {
                DHToolUtils.showWechatServiceInstallTips(activity, installListener);
            }
        } else if (phoneVersion < pluginVersion) {
//            安装但不是最新版本
            Log.d("未安装最新微信插件");
            DHToolUtils.updateWechatServiceTips(activity, installListener);
        } else {
//            安装最新版本
            Log.d("已安装最新微信插件");
            return true;
        }
        return false;
    }

    /**
     * Steps run in order: permission, then install, then update. After a granted permission the
     * method returns at once, because installing has just been set and checking it in the same
     * pass would find the app not yet installed and report a cancel.
     */
    public static void onResume(Activity activity) {
        Log.d("DHWechatUtils onResume");
        if (permissionRequested) {
            permissionRequested = false;
            boolean hasPermission = DHToolUtils.hasInstallPermission(activity);
            if (hasPermission) {
                installing = true;
                DHToolUtils.installWeChatServiceApp(activity, installListener);
                return;
            } else {
                notifyResult(false, "cancel permission");
            }
        }
        if (installing) {
            Log.d("DHWechatUtils goInstalling");
            installing = false;
            boolean iss = DHToolUtils.isAppInstalled(activity, pluginPackage);
            if (iss)
                resumeAfterInstall();
            else
                notifyResult(false, "cancel install apk");
        }
        if (updating) {
            Log.d("DHWechatUtils goUpdating");
            updating = false;
            long phoneVersion = DHToolUtils.getOtherAppVersionCode(activity, pluginPackage);
            // This is the same threshold as preparePlugin, so an update to exactly the required
            // version counts as success.
            if (phoneVersion >= pluginVersion) {
                resumeAfterInstall();
            } else {
                notifyResult(false, "cancel update apk");
            }
        }
    }

    /**
     * Re-enters the public action, which calls preparePlugin again, so a still-missing or outdated
     * plugin restarts the install or update flow.
     */
    public static void resumeAfterInstall() {
        Log.d("安装完成，继续之前任务");
        switch (pendingAction) {
            case loginRequestCode:
                login(mActivity, loginCallback);
                break;
            case payRequestCode:
                pay(mActivity, payData, payCallback);
                break;
            case shareRequestCode:
                share(mActivity, shareData, shareCallback);
                break;
        }
    }

    public static void login(final Activity activity, IDHSDKCallback callback) {
        pendingAction = loginRequestCode;
        loginCallback = callback;
        mActivity = activity;
        if (preparePlugin(activity)) {
            Intent intent = new Intent();
            // Launches by explicit component built from the cached names, so the launch depends on
            // the plugin's activity matching them.
            intent.setComponent(new ComponentName(pluginPackage, pluginActivity));
//            微信插件安装成功，开始微信登录
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("type", "login");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("data", dataJson.toString());
            activity.startActivityForResult(intent, loginRequestCode);
        }
    }

    public static void pay(final Activity activity, String data, IDHSDKCallback callback) {
        pendingAction = payRequestCode;
        payCallback = callback;
        mActivity = activity;
        payData = data;

        // Runs the same check-then-launch path as login, with payData kept for a replay after
        // install.
        if (preparePlugin(activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pluginPackage, pluginActivity));
//            微信插件安装成功，开始微信支付
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("type", "pay");
                // The caller's data is put in as a string value, so it is nested as escaped text:
                // "{\"a\":1}" becomes {"type":"pay","data":"{\"a\":1}"}.
                dataJson.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("data", dataJson.toString());
            activity.startActivityForResult(intent, payRequestCode);
        }
    }

    /**
     * Parses data as JSON. A non-empty contentURL selects a url share; otherwise an image share is
     * built from photoPath. Any failure, including invalid JSON, is reported through notifyResult,
     * and no launch happens.
     */
    public static void share(final Activity activity, String data, IDHSDKCallback callback) {
        pendingAction = shareRequestCode;
        shareCallback = callback;
        mActivity = activity;
        shareData = data;

        if (preparePlugin(activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pluginPackage, pluginActivity));
//            微信插件安装成功，开始微信分享
            JSONObject dataJson = new JSONObject();
            JSONObject paramsJson;
            try {
                dataJson.put("type", "share");
                paramsJson = new JSONObject(data);
                String shareType = "image";
                // The URL is read with optString, so a missing contentURL is "" and selects the
                // image share.
                String shareUrl = paramsJson.optString("contentURL", "");
                if (!DHTextUtils.isEmpty(shareUrl)) {
                    shareType = "url";
                }
                String platform = paramsJson.optString("platform", "wechat");
                String title = paramsJson.optString("contentTitle", "");
                String des = paramsJson.optString("contentDescription", "");

                dataJson.put("shareType", shareType);
                dataJson.put("platform", platform);
                dataJson.put("contentTitle", title);
                dataJson.put("contentDescription", des);
                if (shareType.equals("url")) {
                    dataJson.put("contentURL", shareUrl);
                    String imageUrl = paramsJson.optString("imageUrl", "");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        dataJson.put("imageUrl", imageUrl);
                    }
                } else if (shareType.equals("image")) {
//                    使用FileProvider
                    String photoPath = paramsJson.optString("photoPath", "");
                    File imageFile = new File(photoPath);
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        imageUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".fileprovider",imageFile);
                    }else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                    intent.putExtra("data", dataJson.toString());
                    intent.putExtra("EXTRA_IMAGE_URI", imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // FLAG_GRANT_READ_URI_PERMISSION applies only to URIs in the intent's data or
                    // clip data, not to extras, so read access is also granted directly to the
                    // plugin package.
                    activity.grantUriPermission(pluginPackage, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Throwable e) {
                Log.e("DHWechat exception:" + e.toString());
                notifyResult(false, "分享异常" + e.toString());
                return;
            }
            // This repeats the image branch's put with identical text and is the only put for url
            // shares.
            intent.putExtra("data", dataJson.toString());
            activity.startActivityForResult(intent, shareRequestCode);
        }
    }


    /**
     * Requests with codes other than the three are ignored. Login and pay map RESULT_OK to success
     * and RESULT_CANCELED to "cancel". A share is reported as successful whatever resultCode is.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == loginRequestCode) {
            if (resultCode == resultOkCode) {
                String result = "无返回数据";
                if (data != null) {
                    // getStringExtra returns null when the plugin sent no "data" extra, and that
                    // null is passed to the callback.
                    result = data.getStringExtra("data");
                }
                Log.d("正常登录结果：" + result);
                notifyResult(true, result);
            } else if (resultCode == resultCanceledCode) {
                Log.d("取消登录");
                notifyResult(false, "cancel");
            } else {
                Log.d("登录异常");
                notifyResult(false, "error");
            }
        } else if (requestCode == shareRequestCode) {
            Log.d("分享成功");
            notifyResult(true, "success");
        } else if (requestCode == payRequestCode) {

            if (resultCode == resultOkCode) {
                String result = "无返回数据";
                if (data != null) {
                    // Handled the same way as the login result: a missing extra gives null, and a
                    // null intent keeps the placeholder text.
                    result = data.getStringExtra("data");
                }
                Log.d("正常支付结果：" + result);
                notifyResult(true, result);
            } else if (resultCode == resultCanceledCode) {
                Log.d("取消支付");
                notifyResult(false, "cancel");
            } else {
                Log.d("支付异常");
                notifyResult(false, "error");
            }
        }
    }


}

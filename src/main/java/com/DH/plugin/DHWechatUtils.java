/*
 * Routes WeChat login, pay and share requests from a game activity to a separate plugin app,
 * launched by explicit component, and returns results to the game's IDHSDKCallback. Each public
 * entry point saves the request type, activity, callback and params in static fields. canExecNext
 * then checks that the plugin is installed and at least as new as the version in the host
 * manifest; if not, it shows install or update prompts whose button callbacks set flags. The host
 * must forward onResume, which reads those flags, re-checks and replays the saved request through
 * retryLastExec, and onActivityResult, which maps the plugin's result onto the callback for the
 * current request type. All state is static, so a new request replaces the one before it.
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

/**
 * @描述 SDK跳转微信的通用代码逻辑
 */

public class DHWechatUtils {
    
    /**
     * Request codes passed to startActivityForResult and stored in currentRequestType;
     * onActivityResult and callbackToGame branch on them.
     */
    public static final int REQUEST_LOGIN = 10876;
    public static final int REQUEST_SHARE = 10877;
    public static final int REQUEST_PAY = 10878;
    
    
    /**
     * Same values as Activity.RESULT_OK and RESULT_CANCELED; onActivityResult reports any other
     * result code from the plugin as an error.
     */
    private static final int RESULT_OK = -1;
    private static final int RESULT_CANCELED = 0;
    
    /**
     * Set by the prompt buttons and read, then cleared, by the next onResume. Each marks that the
     * user left the activity for the install-permission screen, the installer or an update, so the
     * outcome can be checked on return.
     */
    private static boolean goInstallPermissionSetting = false;
    private static boolean goInstalling = false;
    private static boolean goUpdating = false;
    /**
     * Zero until the first request; while it holds no request code, callbackToGame and
     * retryLastExec do nothing.
     */
    private static int currentRequestType = 0;
    /**
     * Activity, callbacks and params saved by the latest request so retryLastExec can repeat it
     * after an install or update.
     */
    private static Activity mActivity;
    private static IDHSDKCallback loginCallback;
    private static IDHSDKCallback shareCallback;
    private static IDHSDKCallback payCallback;
    
    /**
     * Handed to every DHToolUtils prompt. The go* methods only set flags for onResume, while the
     * cancel and fail methods report failure at once to the pending request.
     */
    private static DHToolUtils.ButtonClickCallback buttonCallback = new DHToolUtils
            .ButtonClickCallback() {
        @Override
        public void goInstallPermissionSetting() {
            goInstallPermissionSetting = true;
        }
        
        @Override
        public void cancelGoInstallPermissionSet() {
            callbackToGame(false, "cancle go installPermission");
        }
        
        @Override
        public void goInstallApking() {
            goInstalling = true;
        }
        
        @Override
        public void installApkFail() {
            goInstalling = false;
            goUpdating = false;
            callbackToGame(false, "install wechat plugin apk failed");
            
        }
        
        @Override
        public void goUpdating() {
            
            goUpdating = true;
        }
        
        @Override
        public void updateFail() {
            
            goUpdating = false;
            callbackToGame(false, "update wechat plugin apk failed");
        }
    };
    
    /**
     * Filled from CacheManager on each canExecNext call; empty until the first request.
     */
    private static String pluginPackageName = "";
    private static String pluginLaunchActName = "";
    /**
     * Minimum plugin version, read from manifest meta-data; it keeps its previous value, 1 at
     * first, when the package lookup fails.
     */
    private static long pluginLastestVersionCode = 1;
    
    private static String payParams = "";
    private static String shareParams = "";
    
    /**
     * 游戏回调，成功为0，失败为1
     */
    private static void callbackToGame(boolean isSuc, String data) {
        // Only the callback matching the pending request type is called. Login reports under
        // request code 1, pay under 2 and share under DALVADEXConst.REQ_SHARE, with result 0 for
        // success and 1 for failure; a null callback drops the result without notice.
        switch (currentRequestType) {
            case REQUEST_LOGIN:
                if (loginCallback != null) {
                    loginCallback.onDALVADEXResult(1, isSuc ? 0 : 1, data);
                }
                break;
            case REQUEST_SHARE:
                if (shareCallback != null) {
                    shareCallback.onDALVADEXResult(DALVADEXConst.REQ_SHARE, isSuc ? 0 : 1, data);
                }
                break;
            case REQUEST_PAY:
                if (payCallback != null) {
                    payCallback.onDALVADEXResult(2, isSuc ? 0 : 1, data);
                }
                break;
            default:
                
                break;
        }
    }
    
    /**
     * 开始插件调用的前提操作
     */
    private static boolean canExecNext(Activity activity) {
        
        // Package and launch activity of the plugin are read from cached config on every request,
        // so they can change between requests.
        pluginPackageName = CacheManager.getString("dh_wechat_service_pkg");
        pluginLaunchActName = CacheManager.getString("dh_wechat_service_pkg_act");
        
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity
                    .getPackageName(), PackageManager.GET_META_DATA);
            pluginLastestVersionCode = appInfo.metaData.getLong("dh_wechat_service_ver");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        boolean hasPlugin = DHToolUtils.isAppInstalled(activity, pluginPackageName);
        Log.d(hasPlugin ? "已安装插件" : "未安装插件");
        long pluginPhoneVersionCode = DHToolUtils.getOtherAppVersionCode(activity, pluginPackageName);
        Log.d("手机安装微信插件版本:" + pluginPhoneVersionCode + ",插件最新版本：" + pluginLastestVersionCode);
        // Returns true only when the plugin is installed and its version is at least
        // pluginLastestVersionCode. For example, installed 5 against meta-data 5 proceeds, while
        // installed 3 against 5 shows the update prompt. Every other path starts a prompt or
        // install and returns false, leaving the request to be replayed from onResume.
        if (!hasPlugin) {
            //未安装插件
            if (!DHToolUtils.hasInstallPermission(activity)) {
                //去权限设置
                DHToolUtils.showWechatServiceInstallTips(activity, buttonCallback);
            } else {
                //有权限直接安装
                goInstalling = true;
                // goInstalling is set before the installer starts so the next onResume checks
                // whether the install happened.
                DHToolUtils.installWeChatServiceApp(activity, buttonCallback);
            }
        } else {
            //安装了微信插件
            if (pluginPhoneVersionCode >= pluginLastestVersionCode) {
                //安装的插件版本位最新的，可以使用微信插件
                Log.d("已安装最新微信插件");
                return true;
            } else {
                //提示更新最新的插件apk
                Log.d("未安装最新微信插件");
                DHToolUtils.updateWechatServiceTips(activity, buttonCallback);
            }
        }
        return false;
    }
    
    /**
     * 可以在activity的onResume中一定要添加
     * 1.去安装授权回调
     * 2.安装apk的回调
     * 3.更新apk的回调
     */
    public static void onResume(Activity activity) {
        Log.d("DHWechatUtils onResume");
        //插件安装权限
        if (goInstallPermissionSetting) {
            goInstallPermissionSetting = false;
            boolean hasSet = DHToolUtils.hasInstallPermission(activity);
            if (hasSet) {
                //可以去安装apk了
                goInstalling = true;
                DHToolUtils.installWeChatServiceApp(activity, buttonCallback);
                // The return leaves goInstalling set, so the install outcome is checked on the
                // following resume rather than now.
                return;
            } else {
                //用户拒绝授权
                callbackToGame(false, "cancel permission");
            }
        }
        
        if (goInstalling) {
            Log.d("DHWechatUtils goInstalling");
            goInstalling = false;
            // If the plugin is still absent after the installer returns, failure is reported.
            // Otherwise the saved request is replayed, which re-runs canExecNext and may prompt
            // again if the installed version is old.
            boolean hasInstalled = DHToolUtils.isAppInstalled(activity, pluginPackageName);
            if (hasInstalled) {
                //继续未完成
                retryLastExec();
            } else {
                //未安装插件
                callbackToGame(false, "cancel install apk");
            }
        }
        
        if (goUpdating) {
            Log.d("DHWechatUtils goUpdating");
            goUpdating = false;
            long pluginPhoneVersionCode = DHToolUtils.getOtherAppVersionCode(activity, pluginPackageName);
            // Same version test as canExecNext; a plugin that is still older counts as the update
            // being declined.
            if (pluginPhoneVersionCode >= pluginLastestVersionCode) {
                //继续未完成
                retryLastExec();
            } else {
                //放弃更新插件
                callbackToGame(false, "cancel update apk");
            }
        }
        
    }
    
    /**
     * 更新apk或安装apk后，打开相应服务
     *
     */
    public static void retryLastExec() {
        Log.d("安装完成，继续之前任务");
        // Each replay calls the public entry point again with the saved activity, params and
        // callback, which re-saves state and re-checks the plugin before launching.
        switch (currentRequestType) {
            case REQUEST_LOGIN:
                login(mActivity, loginCallback);
                break;
            case REQUEST_SHARE:
                share(mActivity, shareParams, shareCallback);
                break;
            case REQUEST_PAY:
                pay(mActivity, payParams, payCallback);
                break;
            default:
                
                break;
        }
        
    }
    
    /**
     * 微信登录
     *
     * @param callback 使用绑定时回传的request
     */
    public static void login(Activity activity, IDHSDKCallback callback) {
        // State is saved before the plugin check so a request that fails the check can still be
        // replayed or reported to this callback.
        currentRequestType = REQUEST_LOGIN;
        loginCallback = callback;
        mActivity = activity;
        if (!canExecNext(activity)) {
            return;
        }
        Intent it = new Intent();
        // Explicit component aimed at the plugin's launch activity; the request travels as a JSON
        // string in the data extra, here holding only the login type.
        it.setComponent(new ComponentName(pluginPackageName, pluginLaunchActName));
        
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("type", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        it.putExtra("data", loginJson.toString());
        // The result comes back only through onActivityResult, which the host activity must
        // forward.
        activity.startActivityForResult(it, REQUEST_LOGIN);
    }
    
    /**
     * 微信支付
     *
     * @param params 支付参数
     * @param callback 使用绑定时回传的request
     */
    public static void pay(Activity activity, String params, IDHSDKCallback callback) {
        currentRequestType = REQUEST_PAY;
        payCallback = callback;
        mActivity = activity;
        // The raw params string is kept for replay and is sent unchanged inside the JSON under the
        // data key.
        payParams = params;
        if (!canExecNext(activity)) {
            return;
        }
        Intent it = new Intent();
        it.setComponent(new ComponentName(pluginPackageName, pluginLaunchActName));
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("type", "pay");
            dataJson.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        it.putExtra("data", dataJson.toString());
        activity.startActivityForResult(it, REQUEST_PAY);
    }
    
    /**
     * 微信分享
     * 分享图片
     *
     * @param params 分享参数 photoPath
     * @param callback 使用绑定时回传的request
     */
    public static void share(Activity activity, String params, IDHSDKCallback callback) {
        currentRequestType = REQUEST_SHARE;
        shareCallback = callback;
        mActivity = activity;
        shareParams = params;
        boolean flag = canExecNext(activity);
        if (!flag) {
            return;
        }
        Intent it = new Intent();
        it.setComponent(new ComponentName(pluginPackageName, pluginLaunchActName));
        
        JSONObject shareJson = new JSONObject();
        try {
            //分享
            
            shareJson.put("type", "share");
            // params must be JSON; a parse error is caught below, reported as a failure, and
            // nothing is launched.
            JSONObject paramsJson = new JSONObject(params);
            String shareType = "image";//分享图片,默认
            String shareUrl = paramsJson.optString("contentURL", "");
            // A non-empty contentURL switches to link sharing; otherwise an image is shared. For
            // example, {"contentURL":"u","imageUrl":"i"} sends shareType url with both values, and
            // platform defaults to wechat.
            if (!DHTextUtils.isEmpty(shareUrl)) {
                shareType = "url";//分享网页链接
            }
            String platform = paramsJson.optString("platform", "wechat");
            String contentTitle = paramsJson.optString("contentTitle", "");
            String contentDescription = paramsJson.optString("contentDescription", "");
            shareJson.put("shareType", shareType);
            shareJson.put("platform", platform);
            shareJson.put("contentTitle", contentTitle);
            shareJson.put("contentDescription", contentDescription);
            
            if (shareType.equals("url")) {
                shareJson.put("contentURL", shareUrl);
                String imageUrl = paramsJson.optString("imageUrl", "");
                if (!TextUtils.isEmpty(imageUrl)) {
                    shareJson.put("imageUrl", imageUrl);
                }
            } else if (shareType.equals("image")) {
                String photoPath = paramsJson.optString("photoPath", "");
                File fileRelative = new File(photoPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", fileRelative);
                } else {
                    uri = Uri.fromFile(fileRelative);
                }
                it.putExtra("data", shareJson.toString());
                it.putExtra("EXTRA_IMAGE_URI", uri);
                
                // Read access is granted both on the intent and directly to the plugin package so
                // the plugin can open the image.
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.grantUriPermission(pluginPackageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Throwable e) {
            Log.e("DHWechat exception:" + e.toString());
            callbackToGame(false, "分享异常" + e.toString());
            return;
        }
        
        // Written after the try so both share types carry the final JSON.
        it.putExtra("data", shareJson.toString());
        activity.startActivityForResult(it, REQUEST_SHARE);
    }
    
    /**
     * onActivityResult放在游戏activity
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than these three are ignored.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                //登录成功
                String wechatResult = data != null ? data.getStringExtra("data") : "无返回数据";
                Log.d("正常登录结果：" + wechatResult);
                callbackToGame(true, wechatResult);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("取消登录");
                callbackToGame(false, "cancel");
            } else {
                Log.d("登录异常");
                callbackToGame(false, "error");
            }
        } else if (requestCode == REQUEST_SHARE) {
            // Share reports success whatever the result code or intent.
            Log.d("分享成功");
            callbackToGame(true, "success");
        } else if (requestCode == REQUEST_PAY) {
            if (resultCode == RESULT_OK) {
                String wechatResult = data != null ? data.getStringExtra("data") : "无返回数据";
                Log.d("正常支付结果：" + wechatResult);
                callbackToGame(true, wechatResult);
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("取消支付");
                callbackToGame(false, "cancel");
            } else {
                Log.d("支付异常");
                callbackToGame(false, "error");
            }
        }
        
    }
}

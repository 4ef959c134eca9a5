/*
 * Shares links and local photos through the Tencent QQ SDK as one share channel, reached through
 * the single instance from getInstance. init must run first: it builds the static Tencent client
 * from the cached qq_appId, and shareLinks and sharePhoto answer request code 6 with result code 1
 * and "qq not init" while that client is null. Each init or share call stores the activity and
 * callback it is given. Outcomes, including SDK answers that onActivityResult routes into
 * uiListener, reach that latest callback through sendResult. onDestroy drops the activity and
 * callback, so results arriving afterwards are silently discarded.
 */
package com.dh.share.channel.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;
import com.dh.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

public class DHShare2qq extends ShareChannel {

    private final static String TAG = "DHUnion#qq";

    private static Tencent mTencent = null;

    private Activity mActivity;
    private IDHSDKCallback callback;

    /**
     * Set by the first init and never cleared, not even by onDestroy, so later init calls only
     * swap the activity and callback.
     */
    private volatile boolean initialized;

    private static final DHShare2qq INSTANCE = new DHShare2qq();

    private DHShare2qq() {
    }

    public static DHShare2qq getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "3.5.19";
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return callback;
    }

    private void sendResult(int requestCode, int resultCode, String data) {
        // Copied to a local first so that an onDestroy between the null check and the call cannot
        // null the field under it.
        IDHSDKCallback callback = this.callback;
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init(final Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;
        // The activity and callback are replaced even on a repeated call, which then reports
        // "already init" instead of building a second client.
        if (initialized) {
            Log.w(TAG, "already init");
            sendResult(0, 0, "already init");
        } else {
            Log.d(TAG, "qq 分享初始化");
            String appId = CacheManager.getString("qq_appId");
            // A missing app id becomes the text "null" through the concatenation. The third
            // argument is a file provider authority derived from the package name, for example
            // com.example.game.fileprovider.
            mTencent = Tencent.createInstance(appId + "", mActivity, activity.getPackageName() + ".fileprovider");
            Tencent.setIsPermissionGranted(true);
            initialized = true;
            sendResult(0, 0, "success");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        mActivity = null;
        this.callback = null;
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Only these request codes are handed to the SDK together with uiListener, which then
        // reports through sendResult; any other code is ignored here.
        switch (requestCode) {
            case 10103:
            case 10107:
            case 11103:
            case 10104:
                Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void shareLinks(final Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        Log.d(TAG, "qq 分享link调用:");
        if (data != null) {
            Log.d(TAG, "qq 分享参数:" + data.toString());
        }
        mActivity = activity;
        this.callback = callback;
        if (mTencent == null) {
            sendResult(6, 1, "qq not init");
            return;
        }
        // Without a subChannel entry the call fails at once. subChannel qq sends the link to chat,
        // qzone sends the same bundle plus the cflag marker, and any other value fails.
        if (data != null && data.containsKey("subChannel")) {
            String contentUrl = data.get("contentURL");
            String imageUrl = data.get("imageURL");
            String contentTitle = data.get("contentTitle");
            String contentDescription = data.get("contentDescription");
            String subChannel = data.get("subChannel");
            final Bundle params = new Bundle();
            //分享类型及点击后的跳转URL
            params.putInt("req_type", 1);
            params.putString("targetUrl", contentUrl);
            //分享的标题
            params.putString("title", contentTitle);
            //分享的消息摘要
            if (null != contentDescription) {
                params.putString("summary", contentDescription);
            }
            //这条分享消息缩略图的Url。
            if (null != imageUrl) {
                params.putString("imageUrl", imageUrl);
            }
            if ("qq".equals(subChannel)) {
                mTencent.shareToQQ(activity, params, uiListener);
            } else if ("qzone".equals(subChannel)) {
                //标记为分享到QQ空间
                params.putInt("cflag", 1);
                mTencent.shareToQQ(activity, params, uiListener);
            } else {
                sendResult(6, 1, "参数有误");
            }
        } else {
            sendResult(6, 1, "参数有误");
        }
    }

    @Override
    public void sharePhoto(final Activity activity, HashMap<String, Object> data, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;
        if (mTencent == null) {
            sendResult(6, 1, "qq not init");
            return;
        }
        if (data != null && data.containsKey("subChannel")) {
            // String.valueOf turns a missing entry into the text "null", which is why the
            // description is compared with "null" below before it is added.
            String contentUrl = String.valueOf(data.get("contentURL"));
            String contentTitle = String.valueOf(data.get("contentTitle"));
            String contentDescription = String.valueOf(data.get("contentDescription"));
            String subChannel = String.valueOf(data.get("subChannel"));
            Bundle params = new Bundle();

            String filePath = ShareUtils.resolvePhotoPath(activity, data);
            // An empty path from resolvePhotoPath fails the call as bad parameters.
            if (TextUtils.isEmpty(filePath)) {
                sendResult(6, 1, "参数有误");
                return;
            }

            File file = new File(filePath);
            // 5 * 1024 * 1024 is 5242880 bytes, so a file of exactly 5 MB is already refused. The
            // caller gets the error through the callback and the user sees a toast posted to the
            // UI thread. A missing file has length 0 and passes this check.
            if (file.length() >= 5 * 1024 * 1024) {
                sendResult(6, 1, "图片不能大于5M");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "分享图片不能大于5M", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            if ("qq".equals(subChannel)) {
                params.putInt("req_type", 5);
                //分享的图片, 以本地路径的形式传入
                params.putString("imageLocalUrl", filePath);
                mTencent.shareToQQ(activity, params, uiListener);
            } else if ("qzone".equals(subChannel)) {
                params.putString("title", contentTitle);
                if (!contentDescription.equals("null")) {
                    params.putString("summary", contentDescription);
                }
                params.putInt("req_type", 3);
                // Qzone publishing takes a list of local paths; here it holds only the single
                // resolved file.
                ArrayList<String> pngList = new ArrayList<>();
                pngList.add(filePath);
                params.putStringArrayList("imageUrl", pngList);
                mTencent.publishToQzone(activity, params, uiListener);
            } else {
                sendResult(6, 1, "参数有误");
            }
        } else {
            sendResult(6, 1, "参数有误");
        }
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        this.mActivity = activity;
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> data, IDHSDKCallback callback) {
        this.mActivity = activity;
    }

    /**
     * Completion, error and cancel are all reported as request code 6 with result code 0, so only
     * the text success, fail or cancel tells them apart; warnings are only logged.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d(TAG, "分享qq onComplete");
            sendResult(6, 0, "success");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "分享qq onError:" + uiError.errorDetail);
            sendResult(6, 0, "fail");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "分享qq onCancel");
            sendResult(6, 0, "cancel");
        }

        @Override
        public void onWarning(int i) {
            Log.d(TAG, "分享qq onWarning：" + i);
        }
    };
}

/*
 * Shares web links and images to WeChat through the Tencent open SDK, using a single shared
 * instance as the share channel. init reads the app id from the manifest meta-data key
 * wechat_appId, then creates and registers the static api and sets initialized; both share methods
 * refuse to send until that has happened. Each entry point first stores its activity and callback
 * in shared fields, and every outcome goes through notifyResult to whichever callback was stored
 * last. A link share may download a thumbnail asynchronously before sendReq, and the later success
 * report comes from the static handleResp.
 */
package com.dh.share.channel.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * 类描述: 微信分享
 */
public class DHShare2wechat extends ShareChannel {

    private static final String TAG = "DHUnion#wechat";
    /**
     * Created once in init and used by both send paths; it stays null until init finds an app id.
     */
    public static IWXAPI api;
    private Activity mActivity;
    private IDHSDKCallback callback;
    /**
     * Set only after the api is registered and never reset, so onDestroy does not force a second
     * init.
     */
    private volatile boolean initialized;
    /**
     * Created eagerly; handleResp reports through this same instance, so its result goes to
     * whatever callback the last share call stored.
     */
    private final static DHShare2wechat instance = new DHShare2wechat();

    private DHShare2wechat() {
    }

    public static DHShare2wechat getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return "6.8.34";
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return callback;
    }

    private void notifyResult(int channel, int code, String msg) {
        // Reads the field once, so the null check and the call use the same reference even if
        // onDestroy clears the field in between.
        IDHSDKCallback callback = this.callback;
        if (callback != null) {
            callback.onDALVADEXResult(channel, code, msg);
        }
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        // The activity and callback are replaced before the initialized check, so a repeat call
        // still swaps in the new callback and receives code 0 with "already init".
        mActivity = activity;
        this.callback = callback;

        if (initialized) {
            Log.w(TAG, "already init");
            notifyResult(0, 0, "already init");
            return;
        }

        String wx_appid = "";

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            wx_appid = appInfo.metaData.getString("wechat_appId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without an app id the method returns without notifying the callback, and initialized
        // stays false, so every later share reports code 1 on channel 6.
        if (TextUtils.isEmpty(wx_appid)) {
            Log.e(Constant.TAG, "未配置微信appid");
            return;
        }
        Log.d(Constant.TAG, "open app：" + wx_appid);

        api = WXAPIFactory.createWXAPI(activity, wx_appid, true);
        api.registerApp(wx_appid);
        initialized = true;
        notifyResult(0, 0, "success");
    }

    @Override
    public void initApplication(Application context) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the activity and callback are dropped; api and initialized survive, so a later
        // share works without re-init because each share call passes its own callback.
        mActivity = null;
        callback = null;
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;

        // Checked after the callback is stored, so the failure reaches the caller of this share.
        if (!initialized) {
            notifyResult(6, 1, "初始化失败");
            return;
        }

        try {

            // subChannel is the only required key; the other four values may be null and are
            // passed on as they are.
            if (data == null || !data.containsKey("subChannel")) {
                notifyResult(6, 1, "参数有误");
                return;
            }

            final String contentURL = data.get("contentURL");
            String contentImgUrl = data.get("imageURL");
            final String contentTitle = data.get("contentTitle");
            final String contentDescription = data.get("contentDescription");
            String subChannel = data.get("subChannel");

            final int desScene;
            // The value "wechat" sends to a chat session and "wechatcircle" sends to the timeline;
            // any other value, including a different case, is rejected with code 1.
            if ("wechat".equals(subChannel)) {
                desScene = SendMessageToWX.Req.WXSceneSession;
            } else if ("wechatcircle".equals(subChannel)) {
                desScene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                notifyResult(6, 1, "参数有误");
                return;
            }

            // With an image URL the share waits for the download, and the callback runs on
            // OkHttp's background thread. Any download failure yields null, and the link is then
            // still shared, only without a thumbnail.
            if (!TextUtils.isEmpty(contentImgUrl)) {
                WeChatUtil.loadBitmapFromUrl(contentURL, contentTitle, contentDescription, desScene, contentImgUrl, new WeChatUtil.loadBitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        shareWebpage(contentURL, contentTitle, contentDescription, desScene, bitmap);
                    }
                });
            } else {
                shareWebpage(contentURL, contentTitle, contentDescription, desScene, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> data, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;

        if (!initialized) {
            notifyResult(6, 1, "初始化失败");
            return;
        }

        try {

            if (data == null || !data.containsKey("subChannel")) {
                notifyResult(6, 1, "参数有误");
                return;
            }

            String contentTitle = String.valueOf(data.get("contentTitle"));
            String contentDescription = String.valueOf(data.get("contentDescription"));
            String subChannel = String.valueOf(data.get("subChannel"));

            final int desScene;
            if ("wechat".equals(subChannel)) {
                desScene = SendMessageToWX.Req.WXSceneSession;
            } else if ("wechatcircle".equals(subChannel)) {
                desScene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                notifyResult(6, 1, "参数有误");
                return;
            }

            String imgUri = (String) data.get("imageURI");
            Bitmap bmp = null;

            // imageURI wins over bitmap when both are given; if neither yields an image, bmp stays
            // null and the recycle below throws into the catch, so nothing is sent and a failure
            // is reported.
            if (data.containsKey("imageURI")) {
                Uri imgPath = Uri.parse((String) data.get("imageURI"));
                bmp = WeChatUtil.uriToBitmap(activity, imgPath);
            } else if (data.containsKey("bitmap")) {
                bmp = (Bitmap) data.get("bitmap");
            }

            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = contentTitle;
            msg.description = contentDescription;

            // The thumbnail is the same image scaled to fit within 200x200 and encoded as WEBP at
            // quality 90; an image that is already smaller is encoded at its own size.
            msg.thumbData = WeChatUtil.bitmapToByteArrayWithResize(bmp, Constant.THUMB_SIZE, Constant.THUMB_SIZE, Bitmap.CompressFormat.WEBP, Constant.THUMB_QUALITY);

            // Recycled only after both the image object and the thumbnail have been built from it.
            bmp.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = desScene;
            // Success is not reported here; it arrives later through handleResp.
            api.sendReq(req);

        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception, including a failed cast of the imageURI or bitmap value, ends up here
            // as a code 1 failure.
            notifyResult(6, 1, "分享失败");
        }
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> data, IDHSDKCallback callback) {
        mActivity = activity;
        this.callback = callback;
    }

    /* 分享链接给微信 */

    private void shareWebpage(String contentURL, String contentTitle, String contentDescription, int desScene, Bitmap bitmap) {
        // When called from the download callback, this runs off the main thread.
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = contentURL;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = contentTitle;
        msg.description = contentDescription;

        // A null bitmap leaves thumbData unset, so the link is sent without a preview image.
        if (bitmap != null) {
            Log.d(Constant.TAG, "包含缩略图");
            msg.thumbData = WeChatUtil.bitmapToByteArrayWithResize(bitmap, Constant.THUMB_SIZE, Constant.THUMB_SIZE, Bitmap.CompressFormat.WEBP, Constant.THUMB_QUALITY);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = desScene;
        // The return value of sendReq is not checked; the result arrives only through handleResp.
        api.sendReq(req);
    }

    /* 经过微信的回调后通知分享成功 */

    public static void handleResp() {
        // Takes no response code and always reports code 0 on channel 6 to the instance's current
        // callback, which is null after onDestroy.
        Log.d(TAG, "handleResp 分享成功");
        getInstance().notifyResult(6, 0, "success");


    }


}

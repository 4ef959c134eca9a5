/*
 * Opens the web page at the configured faqHost address inside a full-screen dialog, passes it
 * account, role and device data, and uploads files the page asks for. showFaqs gathers the token,
 * user id and role from the extras map and the CacheManager cache, builds a query string, and may
 * first trade the token through an HTTP post. It then hands the final address to openWebDialog,
 * which builds a WebDialog on the UI thread. WebDialog lays out a WebView with coloured top or
 * side bars for the current orientation and follows activity results and rotation through
 * DHActivityManager. Page navigations carrying action= markers either close the dialog or upload a
 * queued image or video on a worker thread, and the result goes back through a JavaScript call.
 * The shared loading flag blocks a second showFaqs until the dialog is dismissed or the flow
 * fails.
 */
package com.dh.faq.channel.dianhunkf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.BaseFaq;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.DHActivityManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHNetUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds at most one open WebDialog at a time, with the loading flag as
 * its guard.
 */
public class DHFaq2dianhunkf extends BaseFaq {

    /**
     * Set by init; showFaqs(Activity) and the three-argument showFaqs use this activity instead of
     * the one they are given, so init must run before either of them.
     */
    private Activity mActivity;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same loading and webDialog state.
     */
    private static DHFaq2dianhunkf instance = new DHFaq2dianhunkf();
    private WebDialog webDialog;
    /**
     * Volatile because it is set on the calling thread, cleared from HTTP callbacks and UI-thread
     * runnables, and read again by the next showFaqs call.
     */
    private volatile boolean loading = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IDHSDKCallback mDalvadexCallback;

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    private DHFaq2dianhunkf() {

    }

    /**
     * Returns the eagerly built singleton; the constructor is private, so this is the one way to
     * reach the instance.
     */
    public static DHFaq2dianhunkf getInstance() {
        return instance;
    }

    /**
     * Only stores the activity and callback, then reports success at once with codes 0, 0; no
     * network or UI work happens here.
     */
    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mDalvadexCallback = callback;
        callback.onDALVADEXResult(0, 0, "operation ok");
    }

    /**
     * The given context and the tags array are ignored: the call goes to the two-argument form
     * with the activity saved by init.
     */
    @Override
    public void showFaqs(final Activity context, final HashMap<String, Object> extras, String[] tags) {
        showFaqs(mActivity, extras);
    }

    /**
     * Builds the page query from extras and cached login data, then opens the dialog directly or
     * after exchanging the token. The extras map is changed in place: a missing "level" is set to
     * "1". Returns without setting loading when a dialog is already loading or open, when the
     * activity is finishing or destroyed, or when extras is null.
     */
    @Override
    public void showFaqs(Activity context, HashMap<String, Object> extras) {
        // 0. 检查参数和上下文
        if (loading) {
            // Silently ignores the call while loading is true, which stays true from here until
            // the dialog is dismissed or a failure branch below resets it.
            return;
        }
        
        // isDestroyed is checked directly, so the activity methods used here must exist on the
        // running platform level.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        
        // Checked before loading is set to true, so this early return leaves later calls free to
        // try again.
        if (extras == null || context == null) {
            Log.e("map不能为null");
            return;
        }
        
        // 1. 设置loading状态
        loading = true;
        // From here on every path must either open the dialog or clear loading; otherwise all
        // later showFaqs calls are ignored.
        Log.d(extras.toString());
        // Defaults to landscape; only an explicit ORIENTATION_PORTRAIT flips it, so an undefined
        // orientation yields isLandScape true with an empty oriValue.
        boolean isLandScape = true;
        String oriValue = "";

        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            oriValue = "landscape";
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isLandScape = false;
            oriValue = "portrait";
        }

        // Values in extras win over the cached "loginResult" JSON, which wins over the plain
        // "accountid" and "token" cache entries further down.
        String token = "";
        String userid = "";
        String remoteJson = CacheManager.getString("loginResult");
        String gameUserInfo = CacheManager.getString("gameUserInfo");
        String nick = "";
        String role_id = "";
        // If the cached login JSON fails to parse with a JSONException, token and userid stay
        // empty and the cache fallbacks below fill them.
        try {
            JSONObject jsonRemote = new JSONObject(remoteJson);
            // Example: extras {"token": 123} gives "123" through String.valueOf; with no "token"
            // key the "token" field of loginResult is used instead.
            token = extras.get("token") == null ? jsonRemote.getString("token") : String.valueOf(extras.get("token"));
            userid = extras.get("userid") == null ? jsonRemote.getString("accountid") : String.valueOf(extras.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Second fallback: a still-empty user id comes from the "accountid" cache entry.
        if (DHTextUtils.isEmpty(userid)) {
            userid = CacheManager.getString("accountid");
        }

        if (DHTextUtils.isEmpty(token)) {
            token = CacheManager.getString("token");
        }

        if (DHTextUtils.isEmpty(gameUserInfo)) {
            Log.e("未调用set gameUserInfo");
        }

        // containsKey is used, so a key present with a null value gives the text "null", which is
        // not empty and blocks the gameUserInfo fallback below.
        if (extras.containsKey("nick")) {
            nick = String.valueOf(extras.get("nick"));
        }

        if (extras.containsKey("role_id")) {
            role_id = String.valueOf(extras.get("role_id"));
        }

        // Writes into the caller's map, so the default level of "1" is sent in the query loop
        // below and stays in the caller's extras afterwards.
        if (!extras.containsKey("level")) {
            extras.put("level", "1");
        }

        // Fills nick and role_id from the cached gameUserInfo JSON ("roleName", "roleId") only
        // where extras left them empty; a parse failure leaves them empty.
        try {
            JSONObject jsonRemote = new JSONObject(gameUserInfo);
            if (TextUtils.isEmpty(nick)) {
                nick = jsonRemote.getString("roleName");
            }
            if (TextUtils.isEmpty(role_id)) {
                role_id = jsonRemote.getString("roleId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Missing role values are only logged, and only when a token exists; the flow still goes
        // on with empty nick or role_id.
        if (token.length() != 0) {
            // 2. 检查角色参数
            if (nick.length() == 0) {
                Log.e("nick 不能为空");
            }

            if (role_id.length() == 0) {
                Log.e("role_id 不能为空");
            }
        }

        Log.d("showFags param token:" + token + "|userid:" + userid);

        // Body of the token-exchange post sent to DHUrl.linkedInfoUrl below; appid and region come
        // from the "dh_appId" and "dh_mode" cache entries.
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "exchangetoken");
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", userid);
        params.put("token", token);
        params.put("region", CacheManager.getString("dh_mode"));
        params.put("jump", "service17m3");

        // 3. 构建页面参数
        final String finalToken = token;
        final String finalUserid = userid;
        final String finalNick = nick;
        final String finalRole_id = role_id;
        final String finalOriValue = oriValue;
        final boolean finalIsLandScape = isLandScape;


        // Builds the query string passed to the page. Only nick, device model, brand, system
        // version, network type and the replay tip are URL-encoded; the other values, including
        // every extra added by the loop below, are appended as they are.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("orientation=" + finalOriValue);
            String operatorStr = "";
            // A failure reading the operator value is swallowed, leaving network_operators empty
            // instead of aborting the whole query.
            try {
                operatorStr = DHDeviceUtils.GetPhoneIESI(context);
            } catch (Exception e) {
            }
            sb.append("&network_operators=" + operatorStr);
            sb.append("&nick=" + URLEncoder.encode(finalNick, "UTF-8"));
            sb.append("&role_id=" + finalRole_id);
            sb.append("&device_id=" + DHDeviceUtils.getDeviceMD5(context));
            sb.append("&device_model=" + URLEncoder.encode(DHDeviceUtils.GetPhoneModelName(), "UTF-8"));
            sb.append("&device_brand=" + URLEncoder.encode(DHDeviceUtils.GetBrand(), "UTF-8"));
            sb.append("&system_type=android");
            sb.append("&system_version=" + URLEncoder.encode(DHDeviceUtils.GetSystemVersionRelsase(), "UTF-8"));
            sb.append("&package_name=" + context.getPackageName());
            sb.append("&network_type=" + URLEncoder.encode(DHDeviceUtils.GetNetTypeName(context), "UTF-8"));
            // product_id is read as an int from manifest metadata, while the exchange body above
            // uses the "dh_appId" cache string.
            sb.append("&product_id=" + DHMetaDataUtils.getInt(context, "dh_appId"));
            sb.append("&userid=" + finalUserid);
            sb.append("&login_type=" + CacheManager.getString("logintype"));
            sb.append("&dev_language=" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            sb.append("&channel_id=" + CacheManager.getString("dh_channelId"));
            // 回放文件
            if (extras.get("uploads_replay_path") != null) {
                // The replay tip is added only when a replay path is present in extras; the path
                // itself is used later by the action=uploadReplay handler.
                Object replayFileTips = extras.get("uploads_replay_alert");
                if (replayFileTips != null) {
                    sb.append("&replayFileTips=").append(URLEncoder.encode(replayFileTips.toString(), "UTF-8"));
                }
            }
            // Every other extra is appended as key=value, with null values sent as empty text.
            // Example: {"level":"1","server":"s2"} adds "&level=1&server=s2" in HashMap order.
            Set<String> set = extras.keySet();
            for (String key : set) {
                // These keys are skipped because they are already sent or not meant for the query;
                // "uploads_replay_path" and "uploads_replay_alert" are not in the list and are
                // appended too.
                if ("token".equals(key) || "nick".equals(key) || "userid".equals(key) || "role_id".equals(key) || "uploads_replay".equals(key)) {
                    continue;
                }
                Object vObj = extras.get(key);
                String val = vObj == null ? "" : vObj.toString();
                sb.append("&" + key + "=" + val);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With no token the page opens at once with an empty token; otherwise the token is first
        // exchanged through DHHttpUtils.post and the page opens with the returned token.
        final String param = sb.toString();

        // 4. 没有token时直接打开页面
        if (DHTextUtils.isEmpty(finalToken)) {
            // Returns right after scheduling the dialog; loading stays true until dismiss or the
            // activity check inside openWebDialog clears it.
            openWebDialog(context, param, "", extras, finalIsLandScape);
            return;
        }

        // 5. 换取token后打开页面
        DHHttpUtils.post(context, DHUrl.linkedInfoUrl(context), params,new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                //换取token失败
                Log.e(strMsg);
                // Clearing loading on failure lets the user call showFaqs again; no dialog is
                // shown and the caller is not told.
                loading = false;
            }

            @Override
            public void onSuccess(String t) {
                Log.d(t);
                try {
                    JSONObject data = new JSONObject(t);
                    // The exchange counts as successful only when "result" is 1; the new token is
                    // then read from data.token.
                    int result = data.getInt("result");

                    if (result == 1) {
                        String retoken = data.getJSONObject("data").getString("token");
                        openWebDialog(context, param, retoken, extras, finalIsLandScape);
                    } else {
                        // Any other result code drops the request quietly apart from resetting
                        // loading.
                        loading = false;
                    }
                } catch (JSONException e) {
                    Log.e(e.toString());
                    loading = false;
                }
            }
        });
    }

    /**
     * 打开WebDialog
     */
    private void openWebDialog(final Activity context, final String param, final String retoken,
                               final HashMap<String, Object> extras, boolean isLandScape) {
        // Runs on the UI thread because the HTTP callback may arrive on another thread and the
        // dialog and WebView must be created on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 再次检查Activity状态
                if (context.isFinishing() || context.isDestroyed()) {
                    // The activity may have finished while the token exchange was pending;
                    // clearing loading here lets a later showFaqs try again.
                    Log.e("DHFaq2dianhunkf", "openWebDialog: activity is invalid");
                    loading = false;
                    return;
                }
                
                // Base address of the page; the same "faqHost" entry is used by execExtended and
                // both upload methods.
                String host = DHUrl.queryUrl(context, "faqHost", null);
                String n_url = host + (host.endsWith("/service") ? "/?" : "/service/?") + param + "&token=" + retoken;

                // 记录FAQ请求
                DHLogger.d("000000::SDK_CLIENT_FAQ", "401",
                        DHLogJson.Json().log(DHUrl.linkedInfoUrl(context)+ "?"+param + "/n" + "   "+ n_url).toJson());
                // Logs the full address, which carries the token, device data and user id.
                Log.d(n_url);

                // Replaces any previous reference; dismiss sets webDialog back to null.
                webDialog = new WebDialog(context, n_url, extras, isLandScape);
                webDialog.show();
            }
        });
    }

    /**
     * Does nothing; callers of showChat get no dialog and no callback.
     */
    @Override
    public void showChat(Activity activity) {

    }

    /**
     * Ignores the given activity and uses the one saved by init, with an empty extras map, so
     * every value comes from the cache.
     */
    @Override
    public void showFaqs(Activity activity) {
        showFaqs(mActivity, new HashMap<String, Object>());
    }

    /**
     * Does nothing; role and nick data reach the page only through showFaqs extras or the
     * gameUserInfo cache.
     */
    @Override
    public void setUid(String nickName, HashMap<String, String> extras) {

    }

    /**
     * Fetches the unread-message data for the logged-in account, whatever funName is. Every result
     * goes back through the callback with code 44: status 1 for no login or a request failure,
     * status 0 for a response. A response whose "data" object is missing still gets status 0, with
     * the exception text as its message.
     */
    @Override
    public void execExtended(Activity context, String funName, final IDHSDKCallback callback) {
        String productId = CacheManager.getString("dh_appId");
        String accountid = CacheManager.getString( "accountid");
        // Without a cached account id no request is made and the callback gets status 1 at once.
        if (TextUtils.isEmpty(accountid)) {
            if(callback != null) callback.onDALVADEXResult(44, 1, "pleace login");
            return;
        }
        final String userid = accountid;
        // roleId stays empty when gameUserInfo is missing or lacks a "roleId" field; the request
        // is still sent.
        String gameUserInfo = CacheManager.getString("gameUserInfo");
        String roleId = "";
        if (!TextUtils.isEmpty(gameUserInfo)) {
            try {
                JSONObject jsonRemote = new JSONObject(gameUserInfo);
                roleId = jsonRemote.getString("roleId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String host = DHUrl.queryUrl(context, "faqHost", null);
        String url = host + "/api/common/user/unread?productId=" + productId + "&accountId=" + userid + "&roleId=" + roleId;
        Log.d(url);
        DHHttpUtils.get(context, url, null, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Copied to a local only for the null check; the callback is final and may be
                // null, in which case the result is dropped.
                IDHSDKCallback cb = callback;
                if (cb != null) cb.onDALVADEXResult(44, 1, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                Log.d("DHFaq2dianhunkf unread: " + t);
                try {
                    // Passes back only the JSON text of the "data" object, not the whole response.
                    String data = new JSONObject(t).getJSONObject("data").toString();
                    IDHSDKCallback cb = callback;
                    if (cb != null) cb.onDALVADEXResult(44, 0, data);
                } catch (JSONException e) {
                    // A JSONException is still reported with status 0, so callers must check the
                    // message text to tell it from real data.
                    IDHSDKCallback cb = callback;
                    if (cb != null) cb.onDALVADEXResult(44, 0, e.toString());
                }
            }
        });
    }

    /**
     * Dialog that hosts the WebView, lays out coloured bars around it, and links the page to file
     * picking, uploads and rotation. It is built and shown on the UI thread by openWebDialog and
     * is torn down in dismiss, which also clears the outer loading flag and webDialog reference.
     */
    public class WebDialog extends Dialog {
        private Activity activity;

        /**
         * Created in the constructor, possibly again in initView, and destroyed and nulled in
         * dismiss; most methods check it for null for that reason.
         */
        private WebView webView;
        private String url;
        private String baseUrl;
        private RelativeLayout rootLayout;

        private View headerView;// 竖屏用
        private View leftView;// 横屏用
        private View rightView;// 横屏用
        private TextView titleView;
        private TextView subtitleView;

        /**
         * Request code for the picker started in onShowFileChooser; onActivityResult only handles
         * results carrying the same code.
         */
        private int requestCode = 88;//选择文件

        /**
         * Filled by onActivityResult and drained in FIFO order by the upload actions, so the Nth
         * picked image pairs with the Nth action=uploadImg. The queue is created lazily, so null
         * means nothing has been picked yet.
         */
        private Queue<FileItem> imageQueue;// 图片
        private Queue<FileItem> videoQueue;// 视频
        /**
         * Same map the caller passed to showFaqs; read for "uploads_replay_path" when the page
         * asks for a replay upload.
         */
        private HashMap<String, Object> extras;

        /**
         * Orientation the current layout was built for; loadBackColors updates it from the live
         * configuration.
         */
        private boolean landscape = true;
        /**
         * Set to 2 by the constructor but overwritten by the loadBackColors call inside initView;
         * applyOrientationLayout does nothing while it is 1.
         */
        private int orientationState = 0;// 1: 方向未变化; 2: 方向已变化
        /**
         * Initial bar colour matches the portrait default in loadBackColors (26, 30, 47);
         * loadBackColors replaces it before any bar is created.
         */
        private int red = 26;
        private int blue = 47;
        private int green = 30;

        // WebView同步状态
        private boolean pageLoaded = false;
        /**
         * Set by requestRenderSync and cleared when a resize script is actually sent, so repeated
         * requests collapse into one run.
         */
        private boolean renderPending = false;
        /**
         * Increments for each postVisualStateCallback; its value is only passed through to
         * WebView.
         */
        private long visualStateRequestId = 0;

        /**
         * Sends the resize script once the WebView is shown, loaded and has a non-zero size, then
         * asks for a visual-state refresh. Bail-outs other than the finished-activity one keep
         * renderPending true, so the next requestRenderSync or pageFinished event retries.
         */
        private final Runnable renderRunnable = new Runnable() {
            @Override
            public void run() {
                // 只有在需要时才执行重绘
                if (!renderPending || webView == null || rootLayout == null) {
                    return;
                }
                
                // 检查Activity状态
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    // A dead activity cancels the pending render for good, as nothing will show
                    // the WebView again.
                    renderPending = false;
                    return;
                }
                
                // 检查Dialog状态
                if (!isShowing()) {
                    // Not shown yet: renderPending stays set, and the pageFinished or size-change
                    // request that follows show posts this runnable again.
                    return;
                }
                
                // 确保页面已加载
                if (!pageLoaded) {
                    // onPageFinished calls requestRenderSync, so a render skipped here runs once
                    // the page finishes.
                    return;
                }
                
                // 检查WebView尺寸有效性
                int width = webView.getWidth();
                int height = webView.getHeight();
                // A zero size means layout has not finished; the runnable reposts itself and keeps
                // retrying on later loop passes until the size is valid or dismiss removes it from
                // rootLayout.
                if (width <= 0 || height <= 0) {
                    // 尺寸无效，延迟重试
                    rootLayout.post(this);
                    return;
                }
                
                // 执行重绘 - 只在WebView准备好时执行
                renderPending = false;
                
                // 分步执行，确保每步都完成后再进行下一步
                evaluateJsWithCallback(getResizeScript(), new ValueCallback<String>() {
                    // refreshWebView runs only after the script has been evaluated, so the
                    // invalidate comes after the page has handled the resize events.
                    @Override
                    public void onReceiveValue(String value) {
                        // JavaScript执行完成后，进行UI刷新
                        refreshWebView();
                    }
                });
            }
        };

        /**
         * Order matters: the WebView must exist before initView adds it to the layout,
         * requestWindowFeature must come before the setContentView call inside initView, and the
         * lifecycle callback is registered before loading so a picker result or rotation during
         * loading is not missed.
         */
        public WebDialog(Activity context, String url, final HashMap<String, Object> extras, boolean isLandScape) {
            // Translucent no-title theme, with the full-screen size set later by setupWindow and
            // applyOrientationLayout.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.activity = context;
            this.url = url;
            this.extras = extras;
            this.landscape = isLandScape;
            // Overwritten by the loadBackColors call in initView below.
            orientationState = 2;
            // 2. 立即创建WebView
            webView = createWebView(context);
            try {
                URL parsedUrl = new URL(url);
                Log.d("shouldInterceptRequest: " + url + " " + parsedUrl.getHost());
                Log.d("shouldInterceptRequest: " + url + " " + parsedUrl.getProtocol());
                baseUrl = parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + "/";
                Log.d("shouldInterceptRequest: " + baseUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 3. 初始化视图
            initView(context);
            // 4. 初始化WebView
            configureWebView(webView);
            // Links the dialog to the activity's lifecycle events; dismiss unregisters the same
            // callback object.
            DHActivityManager.register(context, lifeCycleCallback);
            // 5. 强制加载URL
            forceLoadUrl();
        }

        /**
         * Only onActivityResult and onConfigurationChanged do work; the other lifecycle events are
         * ignored.
         */
        DHActivityManager.ActivityLifeCycle lifeCycleCallback = new DHActivityManager.ActivityLifeCycle() {
            @Override
            public void onCreate(Activity activity) {
            }


            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onBackPressed(Activity activity) {
            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {
            }

            // Turns a picker result into a FileItem queued by media type and tells the page
            // through notifyJsFileInfo; the upload itself waits until the page navigates to an
            // action=uploadImg or action=uploadVideo marker. Any failure, including an unsupported
            // type, ends in a "Not supported file" toast.
            @Override
            public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
                Log.d("DHFaq2dianhun onActivityResult");
                // A cancelled picker usually returns a null intent, so nothing is queued.
                if (requestCode == WebDialog.this.requestCode && intent != null) {
                    try {
                        Uri uri = intent.getData();
                        Log.d("DHFaq2dianhun " + uri);
                        if (uri != null) {
                            // The path is only needed to guess the type when the ContentResolver
                            // has none; content URIs look it up through the DATA column.
                            String scheme = uri.getScheme();
                            String path = null;
                            if (scheme == null) {
                                path = uri.getPath();
                            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                                path = uri.getPath();
                            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                                // The DATA column may be missing or empty for some providers,
                                // leaving path null; the type then depends only on getType.
                                Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                            if (idx > -1) {
                                                path = cursor.getString(idx);
                                            }
                                        }
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }

                            // The provider's MIME type wins; the extension is used only when it is
                            // null and a path exists.
                            String type = activity.getContentResolver().getType(uri);
                            if (type == null && path != null) {
                                // Example: "/sdcard/clip.mp4" gives "mp4", so "video/mp4"; "a.jpg"
                                // gives "image/jpeg"; another extension such as "jpeg" becomes the
                                // bare text "jpeg", which fails the prefix checks below and is
                                // rejected.
                                String ext = path.substring(path.lastIndexOf('.') + 1);
                                switch (ext) {
                                    case "jpg":
                                        type = "image/jpeg";
                                        break;
                                    case "png":
                                    case "gif":
                                        type = "image/" + ext;
                                        break;
                                    case "avi":
                                    case "mp4":
                                        type = "video/" + ext;
                                        break;
                                    default:
                                        type = ext;
                                        break;
                                }
                            }

                            Log.d("DHFaq2dianhun path: " + path + " type: " + type);
                            // Throwing here jumps to the catch below, which shows the toast
                            // instead of queuing.
                            if (type == null) {
                                throw new IllegalStateException("Not support " + uri);
                            }

                            // Chooses the queue by MIME prefix and creates it on first use;
                            // anything neither image nor video is rejected.
                            Queue<FileItem> quene;
                            if (type.startsWith("image/")) {
                                if (imageQueue == null) {
                                    imageQueue = new ConcurrentLinkedQueue<>();
                                }
                                quene = imageQueue;
                            } else if (type.startsWith("video/")) {
                                if (videoQueue == null) {
                                    videoQueue = new ConcurrentLinkedQueue<>();
                                }
                                quene = videoQueue;
                            } else {
                                throw new IllegalStateException("Not support " + type);
                            }

                            // FileItem keeps only the part after the last "." or "/", so
                            // "image/png" is stored as "png".
                            FileItem item = new FileItem(uri, type);
                            quene.offer(item);
                            // Tells the page the subtype of the file just picked, for example
                            // notifyJsFileInfo('png'); the page is expected to answer with the
                            // matching upload action.
                            evaluateJs("javascript:notifyJsFileInfo('" + item.type + "')");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Shown for every failure in the result handling, including provider or
                        // query errors, not just unsupported types.
                        DHUIHelper.ShowToast(activity, "Not supported file");
                    }
                }
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            /**
             * 实现Activity旋转的监听方法
             */
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Ignored while the dialog is hidden, so a rotation before show is first seen only
                // at the next configuration change.
                if (isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBackColors();
                            applyOrientationLayout();
                        }
                    });
                }
            }
        };

        /**
         * Runs JavaScript without caring about the result.
         */
        private void evaluateJs(String js) {
            evaluateJsWithCallback(js, null);
        }

        /**
         * Must be called on the UI thread; the uploads reach it through runOnUiThread for that
         * reason.
         */
        private void evaluateJsWithCallback(String js, ValueCallback<String> callback) {
            Log.d("DHFaq2dianhun " + js);
            webView.evaluateJavascript(js, callback);
        }

        /**
         * Reads the page's localStorage "token" and strips the surrounding quotes that
         * evaluateJavascript puts on JSON strings. Example: "\"abc\"" gives abc. A missing item
         * comes back as the text null and is passed on as it is.
         */
        private void getStoredToken(final ValueCallback<String> callback) {
            evaluateJsWithCallback("javascript:window.localStorage.getItem('token')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("onReceiveValue token: " + value);
                    String token = value == null ? "" : value;
                    // Removes only the first and last character; escaped characters inside the
                    // string stay escaped.
                    if (token.startsWith("\"")) {
                        token = token.substring(1, token.length() - 1);
                    }
                    callback.onReceiveValue(token);
                }
            });
        }

        /**
         * Dispatches synthetic resize and orientationchange events, then reads layout properties
         * so the page recomputes its layout at the new size; errors inside the page are swallowed
         * by the try.
         */
        private String getResizeScript() {
            return "javascript:(function(){"
                   + "try{"
                   + "if(document.createEvent){"
                   + "var resizeEvent=document.createEvent('Event');"
                   + "resizeEvent.initEvent('resize',true,true);"
                   + "window.dispatchEvent(resizeEvent);"
                   + "var orientationEvent=document.createEvent('Event');"
                   + "orientationEvent.initEvent('orientationchange',true,true);"
                   + "window.dispatchEvent(orientationEvent);"
                   + "}"
                   + "if(document&&document.body){"
                   + "document.body.getBoundingClientRect();"
                   + "document.body.offsetHeight;"
                   + "}"
                   + "if(document&&document.documentElement){"
                   + "document.documentElement.clientWidth;"
                   + "document.documentElement.clientHeight;"
                   + "}"
                   + "}catch(e){}"
                   + "})();";
        }


        /**
         * 请求WebView同步重绘
         */
        private void requestRenderSync(String reason) {
            // Does nothing before initView has built the layout or after dismiss has nulled these
            // fields.
            if (webView == null || rootLayout == null) {
                return;
            }
            
            Log.d("WebDialog", "requestWebViewRenderSync: " + reason);
            // Removing and reposting means several requests in one pass lead to a single
            // renderRunnable run.
            renderPending = true;
            // 移除之前等待的重绘请求
            rootLayout.removeCallbacks(renderRunnable);
            // 立即投递重绘请求
            rootLayout.post(renderRunnable);
        }

        /**
         * 刷新WebView
         */
        private void refreshWebView() {
            // Asks for a redraw after the page's latest DOM changes are ready to draw, so the
            // invalidate does not come before the resized content.
            if (webView == null) {
                return;
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+ 使用 postVisualStateCallback
                visualStateRequestId++;
                // The callback checks webView again because dismiss may null it before the visual
                // state completes.
                webView.postVisualStateCallback(visualStateRequestId, new WebView.VisualStateCallback() {
                    @Override
                    public void onComplete(long requestId) {
                        if (webView != null) {
                            // 通知WebView内容已更新，可以安全刷新
                            webView.postInvalidateOnAnimation();
                        }
                    }
                });
            } else {
                // Android 6.0以下使用标准方法
                webView.postInvalidateOnAnimation();
            }
        }

        /**
         * 处理WebView尺寸变化
         */
        private void onWebViewSizeChanged(int w, int h, int oldw, int oldh) {
            // Ignores empty sizes and calls that report no change.
            if (w <= 0 || h <= 0 || (w == oldw && h == oldh)) {
                return;
            }
            // The first layout (old size 0) is skipped; the initial render is requested by
            // onPageFinished instead.
            if (oldw <= 0 || oldh <= 0) {
                return;
            }
            
            // 尺寸发生变化，请求同步重绘
            Log.d("WebDialog", "onWebViewSizeChanged: " + oldw + "x" + oldh + " -> " + w + "x" + h);
            requestRenderSync("sizeChanged");
        }

        /**
         * 自定义WebView类，支持尺寸变化监听
         */
        private class StableWebView extends WebView {

            /**
             * WebView subclass that passes size changes to onWebViewSizeChanged, so layout changes
             * trigger a render request.
             */
            public StableWebView(Context context) {
                super(context);
            }


            /**
             * super runs first so the WebView has taken the new size before the dialog reacts.
             */
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                onWebViewSizeChanged(w, h, oldw, oldh);
            }
        }

        /**
         * Downsamples and recompresses image bytes, then returns them Base64-encoded with +, / and
         * = percent-encoded, ready to sit in a form-encoded body. If compression yields nothing,
         * the original file is reread from item.uri and encoded instead.
         */
        public ByteArrayOutputStream getImageStream(byte[] data, FileItem item) {
            // 直接压缩byte数组
            // 解析Bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode reads only the dimensions, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            // Half of each dimension, using integer division before the float conversion. Example:
            // 1080x1920 is portrait and 1920 > 960, so be = 1920 / 960 = 2; 1001x500 gives ww =
            // 500 and be = (int)(1001 / 500.0) = 2; a square image matches neither branch and
            // keeps be = 1.
            float hh = h / 2;
            float ww = w / 2;
            int be = 1;
            if (w > h && w > ww) {
                be = (int) (options.outWidth / ww);
            } else if (w < h && h > hh) {
                be = (int) (options.outHeight / hh);
            }
            // inSampleSize must be at least 1; the decoder treats it as a power-of-two hint.
            if (be <= 0) be = 1;
            options.inSampleSize = be;
            // Second decode returns the downsampled bitmap, or null if the bytes are not a
            // decodable image; a null bitmap throws in the loop and is caught below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // 逐步降低质量，压缩到100KB以内
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 10 until the output is at most 100 KiB. Example:
            // JPEG sizes of 300 KiB at 100, 150 KiB at 90 and 90 KiB at 80 stop at 80. PNG ignores
            // the quality value, so a PNG over the limit keeps its size until u falls below 0 and
            // compress throws.
            int u = 100;
            try {
                while (true) {
                    if (item.type.endsWith("jpeg")) {
                        Log.d("compressImage j");
                        // The type comes from FileItem, so "image/jpeg" becomes "jpeg" and matches
                        // here; "png" uses PNG and every other type, such as "gif", uses WEBP.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, u, bos);
                    } else if (item.type.endsWith("png")) {
                        Log.d("compressImage p");
                        bitmap.compress(Bitmap.CompressFormat.PNG, u, bos);
                    } else {
                        Log.d("compressImage w");
                        bitmap.compress(Bitmap.CompressFormat.WEBP, u, bos);
                    }
                    // 100 * 1024 = 102400 bytes.
                    if (bos.size() <= 100 * 1024) {
                        break;
                    }
                    u -= 10;
                    // Cleared before each retry, so bos never holds more than one attempt; a throw
                    // after this reset leaves it empty.
                    bos.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty stream means decoding or compression failed; the raw file bytes are used
            // unchanged.
            if (bos.size() <= 0) {
                bos.reset();
                InputStream isStream = null;
                try {
                    // Reads the original file in 256-byte blocks; if this also fails, bos stays
                    // empty and uploadImage reports a file error.
                    isStream = activity.getContentResolver().openInputStream(item.uri);
                    byte[] block = new byte[256];
                    int len;

                    while ((len = isStream.read(block)) != -1) {
                        bos.write(block, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isStream != null) {
                        try {
                            isStream.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // NO_WRAP gives one unbroken line, which matters because the result is placed inside a
            // single form value.
            byte[] image = Base64.encode(bos.toByteArray(), Base64.NO_WRAP);
            bos.reset();

            // 对Base64中的+、/、=做URL编码
            int i = 0;
            // l marks the start of the next unwritten run; each special character flushes the run
            // before it and writes its three-character escape. Example: "ab+/=" becomes
            // "ab%2B%2F%3D".
            int l = 0;
            int c;
            for (; i < image.length; ++i) {
                c = image[i];
                if (c == '+' || c == '/' || c == '=') {
                    bos.write(image, l, i - l);

                    l = i + 1;
                    bos.write('%');

                    if (c == '+') {
                        bos.write('2');
                        bos.write('B');
                    } else if (c == '/') {
                        bos.write('2');
                        bos.write('F');
                    } else if (c == '=') {
                        bos.write('3');
                        bos.write('D');
                    }
                }
            }
            // Writes the tail after the last escaped character, or the whole array when nothing
            // needed escaping.
            bos.write(image, l, i - l);
            return bos;
        }

        /**
         * Runs on a worker thread: reads the picked file, compresses it through getImageStream,
         * posts it as a form-encoded data URL with the page token as Authorization, and reports a
         * JSON result to the page function named by callback. Every outcome reaches the page, with
         * code 7777 for failures.
         */
        private void uploadImage(final String tip, final FileItem item, final String token, final String callback) {
            // One-element array so the final runnable at the end can read a value set later in the
            // method.
            final JSONObject[] message = new JSONObject[]{null};
            HttpURLConnection http = null;
            byte[] block = new byte[1024 * 64];
            try {
                // A null item, which happens when no image was queued, goes to the final else and
                // is reported as a reading failure.
                if (item != null) {
                    InputStream isStream = null;
                    ByteArrayOutputStream bos;
                    try {
                        isStream = activity.getContentResolver().openInputStream(item.uri);
                        bos = new ByteArrayOutputStream();
                        int len;
                        while ((len = isStream.read(block)) != -1) {
                            bos.write(block, 0, len);
                        }
                    } catch (Throwable e) {
                        if (isStream != null) {
                            try {
                                isStream.close();
                            } catch (Throwable ignored) {
                            }
                        }
                        throw e;
                    }
                    if (isStream != null) {
                        isStream.close();
                    }
                    // The whole file is first read into memory, then replaced by the compressed
                    // and encoded form.
                    bos = getImageStream(bos.toByteArray(), item);

                    // Both a missing file and an empty encoding are reported as
                    // FileNotFoundException, so the page sees "file reading failed".
                    if (bos.size() <= 0) {
                        throw new FileNotFoundException("file is empty");
                    }

                    // The timestamp parameter makes every request address unique.
                    String address = DHUrl.queryUrl(activity, "faqHost", null) + "/api/order/uploadPicture/?timestamp=" + System.currentTimeMillis();
                    Log.d(address);
                    URL url = new URL(address);

                    // Form prefix whose content value decodes to "data:image/<type>;base64,"
                    // followed by the encoded image. Example: a "png" item sends
                    // referer=<host>&content=data%3Aimage%2Fpng%3Bbase64%2CiVBO...
                    byte[] finish = ("referer=" + url.getHost() + "&content=data%3Aimage%2F" + item.type + "%3Bbase64%2C").getBytes("UTF-8");

                    http = (HttpURLConnection) url.openConnection();
                    http.setConnectTimeout(15 * 1000);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    http.setRequestProperty("Charset", "UTF-8");
                    http.setRequestProperty("connection", "keep-alive");
                    // The token comes from the page's localStorage through getStoredToken and is
                    // sent as it is.
                    http.setRequestProperty("Authorization", token);
                    // Prefix plus encoded image length; both are already fully built, so the
                    // length is exact.
                    http.setRequestProperty("Content-Length", String.valueOf(finish.length + bos.size()));

                    http.setDoInput(true);
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");

                    Log.d("DHFaq2dianhun start upload");
                    OutputStream out = http.getOutputStream();
                    out.write(finish);

                    bos.writeTo(out);

                    out.flush();

                    // Any status other than 200 is turned into an IOException and reported as an
                    // upload failure.
                    int code = http.getResponseCode();
                    if (code == 200) {
                        bos = new ByteArrayOutputStream();
                        InputStream inStream = http.getInputStream();
                        int length;
                        if (inStream != null) {
                            while ((length = inStream.read(block)) > 0) {
                                bos.write(block, 0, length);
                            }
                        }
                        String response = bos.toString("UTF-8");
                        Log.d("DHFaq2dianhun upload success " + response);
                        message[0] = new JSONObject(response);
                    } else {
                        throw new IOException("code error: " + code);
                    }
                } else {
                    throw new FileNotFoundException("file is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Error JSON for the page: code 7777, data "null", and a message starting with the
                // tip, for example "Image file uploads failed".
                message[0] = new JSONObject();

                try {
                    message[0].put("code", 7777);
                    message[0].put("data", "null");
                    // FileNotFoundException covers a missing queue item, an unreadable URI and an
                    // empty encoding; everything else, including HTTP and JSON errors, counts as
                    // an upload failure.
                    if (e instanceof FileNotFoundException) {
                        message[0].put("message", tip + " file reading failed");
                    } else {
                        message[0].put("message", tip + " file uploads failed");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } finally {
                if (http != null) {
                    http.disconnect();
                }
            }

            // The result is always delivered on the UI thread, because evaluateJavascript must run
            // there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a call such as onImageSelect('{"code":7777,...}'), putting the JSON
                    // text between single quotes.
                    evaluateJs("javascript:" + callback + "('" + message[0] + "')");
                }
            });
        }

        /**
         * Uploads a video in two requests on a worker thread: a GET for a signature with the file
         * name and size, then a multipart POST of the stored fields and file to the returned host.
         * message[0] stays null only when the signature step fully succeeds, which is what lets
         * the second step run.
         */
        private void uploadVideo(final String tip, final FileItem item, final String token, final String callback) {
            InputStream isStream = null;
            ByteArrayOutputStream bos = null;
            ByteArrayOutputStream flow = null;
            String address = null;
            HttpURLConnection http = null;
            byte[] block = new byte[1024 * 64];
            String name = null;
            final JSONObject[] message = new JSONObject[]{null};
            Map<String, String> fields = new HashMap<>();
            try {
                if (item != null) {
                    try {
                        isStream = activity.getContentResolver().openInputStream(item.uri);
                        bos = new ByteArrayOutputStream();
                        int len;
                        while ((len = isStream.read(block)) != -1) {
                            bos.write(block, 0, len);
                        }
                    } catch (Throwable e) {
                        if (isStream != null) {
                            try {
                                isStream.close();
                            } catch (Throwable ignored) {
                            }
                        }
                        throw e;
                    }
                    if (isStream != null) {
                        isStream.close();
                    }

                    // A random UUID name keeps the picked file's subtype, for example
                    // "3f2a...c1.mp4", URI-encoded for use in the query string and form fields.
                    name = Uri.encode(UUID.randomUUID() + "." + item.type);

                    // An empty file is reported as a reading failure, not sent.
                    if (bos.size() > 0) {
                        String host = DHUrl.queryUrl(activity, "faqHost", null);
                        // Signature request carrying the encoded name and the byte size; the type
                        // is fixed to application/octet-stream whatever the file is.
                        String link = host + "/api/auth/user/oss/signature/?timestamp=" + System.currentTimeMillis() + "&type=application%2Foctet-stream&name=" + name + "&size=" + bos.size();
                        Log.d(link);
                        URL url = new URL(link);
                        http = (HttpURLConnection) url.openConnection();
                        http.setRequestProperty("Charset", "UTF-8");
                        http.setRequestProperty("Authorization", token);

                        http.setDoInput(true);
                        http.setRequestMethod("GET");
                        // The signature step waits up to 3 seconds to connect, while the upload
                        // below allows 15.
                        http.setConnectTimeout(3000);
                        http.connect();

                        int code = http.getResponseCode();
                        if (code == 200) {
                            flow = new ByteArrayOutputStream();
                            InputStream inStream = http.getInputStream();
                            int length;
                            if (inStream != null) {
                                while ((length = inStream.read(block)) > 0) {
                                    flow.write(block, 0, length);
                                }
                            }

                            String response = flow.toString("UTF-8");
                            Log.d("DHFaq2dianhun sign success: " + response);
                            JSONObject object = new JSONObject(response);
                            // A response code other than 0 is passed to the page as it is, and
                            // because message[0] is then set, the upload step is skipped.
                            if (object.optInt("code") == 0) {
                                object = object.getJSONObject("data");

                                // Upload target is the signed host plus a timestamp query.
                                address = object.getString("host") + "?timestamp=" + System.currentTimeMillis();
                                Log.d("upload address:" + address);

                                // Form fields copied from the signature response; a missing field
                                // throws a JSONException and is reported as an upload failure.
                                fields.put("name", name);
                                fields.put("OSSAccessKeyId", object.getString("accessId"));
                                fields.put("key", object.getString("dir"));
                                fields.put("policy", object.getString("policy"));
                                fields.put("signature", object.getString("signature"));
                                fields.put("callback", object.getString("callback"));
                                fields.put("success_action_status", "200");
                            } else {
                                // The server's own error object is returned to the page instead of
                                // the 7777 form.
                                message[0] = object;
                            }
                        } else {
                            throw new IOException("code error: " + code);
                        }
                    } else {
                        throw new FileNotFoundException("file is empty");
                    }
                } else {
                    throw new FileNotFoundException("file is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                message[0] = new JSONObject();

                try {
                    message[0].put("code", 7777);
                    message[0].put("data", "null");
                    if (e instanceof FileNotFoundException) {
                        message[0].put("message", tip + " file reading failed");
                    } else {
                        message[0].put("message", tip + " file uploads failed");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } finally {
                if (http != null) {
                    http.disconnect();
                }
            }

            // Reaching here means bos, flow, name and address were all set by the signature step,
            // so none of them is null below.
            if (message[0] == null) {
                try {
                    StringBuilder sb = new StringBuilder();
                    StringBuilder end = new StringBuilder();
                    long currentTime = System.currentTimeMillis();
                    // Builds a boundary of "----WebKitFormBoundary" plus 16 characters taken from
                    // repeated multiplications of the current time.
                    end.append("----WebKitFormBoundary");
                    // 由时间戳生成16位分隔符
                    for (int i = 0; i < 16; ++i) {
                        // Each round multiplies by 131, overflowing freely, and uses the low 6
                        // bits (0 to 63).
                        currentTime *= 131;
                        // Maps 0-25 to 'A'-'Z' (+65), 26-51 to 'a'-'z' (+71), and 52-63 to 48-59
                        // capped at 57, so '0'-'9' with 58 and 59 both becoming '9'. Example: 3
                        // gives 'D', 30 gives 'e', 60 gives '8'.
                        long temp = currentTime & 0x3f;
                        if (temp < 26) {
                            temp += 65;
                        } else if (temp < 52) {
                            temp += 71;
                        } else {
                            temp -= 4;
                            if (temp > 57) {
                                temp = 57;
                            }
                        }
                        end.append((char) temp);
                    }

                    // Each field becomes its own part followed by a boundary line; HashMap order
                    // decides the field order, and the file part always comes last.
                    sb.append("--").append(end).append("\r\n");
                    for (String key : fields.keySet()) {
                        sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
                        sb.append(fields.get(key)).append("\r\n");
                        sb.append("--").append(end).append("\r\n");
                    }
                    // The file part header reuses the generated name as its filename.
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(name).append("\"\r\n");
                    sb.append("Content-Type: application/octet-stream\r\n");
                    sb.append("\r\n");
                    byte[] head = sb.toString().getBytes("UTF-8");
                    // Closing boundary with the trailing "--" that ends the multipart body.
                    byte[] foot = ("\r\n--" + end + "--\r\n").getBytes("UTF-8");
                    // A new connection; the signature connection was already closed in the finally
                    // block above.
                    URL url = new URL(address);
                    http = (HttpURLConnection) url.openConnection();
                    http.setConnectTimeout(15 * 1000);

                    http.setRequestMethod("POST");
                    http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + end);
                    http.setRequestProperty("Accept", "application/json, text/plain, */*");

                    // Exact body length: head, raw file bytes and foot.
                    http.setRequestProperty("Content-Length", String.valueOf(head.length + bos.size() + foot.length));
                    http.setDoInput(true);
                    http.setDoOutput(true);

                    Log.d("DHFaq2dianhun start upload");
                    OutputStream out = http.getOutputStream();
                    out.write(head);

                    bos.writeTo(out);
                    out.write(foot);

                    out.flush();
                    int code = http.getResponseCode();
                    if (code == 200) {
                        // flow still holds the signature response, so it is cleared before
                        // collecting the upload response.
                        flow.reset();
                        InputStream inStream = http.getInputStream();
                        int length;
                        if (inStream != null) {
                            while ((length = inStream.read(block)) > 0) {
                                flow.write(block, 0, length);
                            }
                        }

                        String response = flow.toString("UTF-8");
                        Log.d("DHFaq2dianhun upload success: " + response);
                        message[0] = new JSONObject(response);
                    } else {
                        throw new IOException("code error: " + code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same error JSON as the signature step, so the page sees one shape for
                    // failures in either request.
                    message[0] = new JSONObject();
                    try {
                        message[0].put("code", 7777);
                        message[0].put("data", "null");
                        if (e instanceof FileNotFoundException) {
                            message[0].put("message", tip + " file reading failed");
                        } else {
                            message[0].put("message", tip + " file uploads failed");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
            // Runs the page callback, for example onVideoSelect or notifyReplayFileInfo, on the UI
            // thread with whichever result was kept.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJs("javascript:" + callback + "('" + message[0] + "')");
                }
            });
        }

        /**
         * Picked or replay file plus a short subtype used for compression choice, file naming and
         * the notify call.
         */
        class FileItem {
            public final Uri uri;
            public final String type;

            public FileItem(Uri uri) {
                this(uri, uri.toString());
            }

            public FileItem(Uri uri, String type) {
                this.uri = uri;
                // Keeps the text after the last "."; with no "." it falls back to the text after
                // the last "/". Example: "video/mp4" gives "mp4", and "image/jpeg" gives "jpeg".
                int index = type.lastIndexOf('.') + 1;
                if (index <= 0) {
                    index = type.lastIndexOf('/') + 1;
                }
                this.type = type.substring(index);
            }
        }

        /**
         * 创建WebView
         */
        private WebView createWebView(Context ctx) {
            // Returns null on failure instead of throwing; initView tries once more and later
            // methods check for null.
            if (ctx == null) {
                Log.e("WebDialog", "createWebView: context is null");
                return null;
            }
            
            // A StableWebView is used so size changes reach onWebViewSizeChanged.
            try {
                return new StableWebView(ctx);
            } catch (Exception e) {
                Log.e("WebDialog", "createWebView failed", e);
                return null;
            }
        }

        /**
         * 强制加载URL - 主动解决首次加载失败问题
         */
        private void forceLoadUrl() {
            // Without a WebView or address nothing loads and the dialog stays blank.
            if (webView == null || TextUtils.isEmpty(url)) {
                Log.e("WebDialog", "forceLoadUrl: webView or url is null");
                return;
            }

            // 立即在UI线程加载URL
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("WebDialog", "强制加载URL: " + url);
                        // Runs through runOnUiThread, so it executes at once when already on the
                        // UI thread, as it is when openWebDialog builds the dialog.
                        webView.loadUrl(url);

                        // 设置延迟检查，如果加载失败则重新加载
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 3 seconds a page that has not finished and reports under
                                // 10% progress is reloaded once; no further retry is scheduled.
                                if (!pageLoaded && webView != null) {
                                    int progress = webView.getProgress();
                                    if (progress < 10) {
                                        Log.w("WebDialog", "首次加载超时，重新加载URL");
                                        webView.reload();
                                    }
                                }
                            }
                        }, 3000); // 3秒后检查

                    } catch (Exception e) {
                        Log.e("WebDialog", "forceLoadUrl失败", e);
                    }
                }
            });
        }

        // 读取背景色并更新横竖屏状态
        private void loadBackColors() {
            // Reads the live orientation, records whether it changed from the last layout, and
            // picks the bar colour.
            if (activity == null) {
                return;
            }
            Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取设置的配置信息
            // Compared with the new value so applyOrientationLayout can skip work when the
            // orientation is the same.
            boolean originLandScape = landscape;
            landscape = mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE; // 获取得到设置的配置信息是否是横屏
            // 1 means unchanged and 2 means changed; only 2 lets applyOrientationLayout rebuild
            // the layout.
            orientationState = originLandScape == landscape ? 1 : 2;

            // Optional override stored as "r|g|b", for example "10|20|30".
            String scale = CacheManager.getString("faqBackColor");
            if (TextUtils.isEmpty(scale)) {
                // Defaults: landscape 18, 20, 32 and portrait 26, 30, 47.
                red = landscape ? 18 : 26;
                green = landscape ? 20 : 30;
                blue = landscape ? 32 : 47;
            } else {
                // The pipe is escaped because split takes a regular expression.
                String[] split = scale.split("\\|");
                // A value without exactly three parts leaves the previous colour in place; numbers
                // outside 0 to 255 are not checked here.
                if (split.length == 3) {
                    try {
                        red = Integer.parseInt(split[0]);
                        green = Integer.parseInt(split[1]);
                        blue = Integer.parseInt(split[2]);
                    } catch (NumberFormatException e) {
                        // 异常默认色
                        red = landscape ? 18 : 26;
                        green = landscape ? 20 : 30;
                        blue = landscape ? 32 : 47;
                    }
                }
            }
        }


        // 统一应用当前方向的布局（仅在方向变化时重新布局）
        private void applyOrientationLayout() {
            // Applies the orientation found by loadBackColors to the existing views without
            // rebuilding them; it must run after loadBackColors, as onConfigurationChanged does.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Does nothing before initView or after dismiss, when these views are null.
            if (rootLayout == null || headerView == null || leftView == null || rightView == null || webView == null) {
                return;
            }

            // Skips relayout when loadBackColors saw no orientation change.
            if (orientationState == 1) {
                Log.d("横竖屏未发生变化，不需要额外处理");
                return;
            }

            // Bars are recoloured first, because the colour defaults differ between orientations.
            try {
                headerView.setBackgroundColor(Color.rgb(red, green, blue));
                leftView.setBackgroundColor(Color.rgb(red, green, blue));
                rightView.setBackgroundColor(Color.rgb(red, green, blue));
                // 设置弹出框的尺寸
                Window window = getWindow();
                // The window is set back to full size, because a configuration change can leave it
                // at another size.
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
                // Landscape shows the left and right bars and places the WebView between them;
                // portrait shows the top bar and places the WebView below it.
                if (landscape) {
                    Log.d("faq 切换后横屏");
                    headerView.setVisibility(View.GONE);
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // These rules need the IDs set in initView; without them RIGHT_OF and LEFT_OF
                    // cannot find their anchors.
                    webParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
                    webParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
                    if (webView != null) {
                        webView.setLayoutParams(webParams);
                    }
                } else {
                    Log.d("faq 切换后竖屏");
                    headerView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // New params replace the landscape rules, so no RIGHT_OF or LEFT_OF anchor is
                    // left over.
                    webParams.addRule(RelativeLayout.BELOW, headerView.getId());
                    if (webView != null) {
                        webView.setLayoutParams(webParams);
                    }
                }

                // 强制重新布局
                if (Build.VERSION.SDK_INT >= 20) {
                    // Level 20 is where requestApplyInsets exists; insets are dispatched again so
                    // the new layout gets them.
                    rootLayout.requestApplyInsets();
                }

                // The layout and invalidate calls redraw the views, and requestRenderSync then has
                // the page itself handle the new size.
                if (webView != null) {
                    webView.requestLayout();
                    rootLayout.requestLayout();
                    rootLayout.invalidate();
                    webView.postInvalidateOnAnimation();
                    requestRenderSync("orientationChanged");
                }
            } catch (Throwable t) {
                Log.e(t.toString());
            }
        }

        /**
         * Builds or rebuilds the view tree: a white root with 50dp bars on the left, right and top
         * and the WebView anchored between or below them, then installs it as the dialog content.
         * It can reuse existing views, taking each out of its old parent first.
         */
        @SuppressLint("WebViewApiAvailability")
        private void initView(Context context) {
            if (context == null) {
                Log.e("WebDialog", "initView: context is null");
                return;
            }
            
            // Sets landscape and the bar colour before any view is created.
            loadBackColors();

            // 确保WebView已创建
            if (webView == null) {
                // Second chance to create the WebView if the constructor's attempt failed.
                webView = createWebView(context);
                if (webView == null) {
                    Log.e("WebDialog", "initView: webView is null after create");
                    return;
                }
            }
            
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            // Bar thickness in pixels. Example: density 3.0 gives 150 px, and 2.75 gives 137 px
            // after truncation.
            int h = (int) (50 * density);

            // 创建或复用rootLayout
            if (rootLayout == null) {
                // On reuse the root is emptied and all children are added again.
                rootLayout = new RelativeLayout(context);
                rootLayout.setBackgroundColor(Color.WHITE);
            } else {
                rootLayout.removeAllViews();
            }

            // 创建或复用各个视图
            if (headerView == null) {
                headerView = new RelativeLayout(context);
                headerView.setBackgroundColor(Color.rgb(red, green, blue));
                // Generated IDs are needed for the RIGHT_OF, LEFT_OF and BELOW rules that anchor
                // the WebView.
                headerView.setId(View.generateViewId()); // 设置ID
            }

            if (leftView == null) {
                leftView = new RelativeLayout(context);
                leftView.setBackgroundColor(Color.rgb(red, green, blue));
                leftView.setId(View.generateViewId()); // 设置ID
            }

            if (rightView == null) {
                rightView = new RelativeLayout(context);
                rightView.setBackgroundColor(Color.rgb(red, green, blue));
                rightView.setId(View.generateViewId()); // 设置ID
            }

            // 配置左侧视图布局
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(h, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Side bars are h wide and full height, pinned to each parent edge.
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // A view may still have a parent from an earlier build; adding it again without
            // removing it would throw.
            if (leftView.getParent() != null) {
                ((ViewGroup) leftView.getParent()).removeView(leftView);
            }
            rootLayout.addView(leftView, leftParams);

            // 配置右侧视图布局
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(h, RelativeLayout.LayoutParams.MATCH_PARENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (rightView.getParent() != null) {
                ((ViewGroup) rightView.getParent()).removeView(rightView);
            }
            rootLayout.addView(rightView, rightParams);

            // 配置头部视图布局
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            rootLayout.addView(headerView, headParams);

            // 处理WebView的复用
            if (webView != null) {
                // Same detachment for the WebView before it is added with orientation-specific
                // params.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
            }

            // 添加WebView到布局
            if (landscape) {
                // Only the bars for the current orientation are visible; hidden bars use GONE and
                // take no space.
                headerView.setVisibility(View.GONE);
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
                webParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());

                if (webView != null) {
                    rootLayout.addView(webView, webParams);
                }
            } else {
                headerView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webParams.addRule(RelativeLayout.BELOW, headerView.getId());

                if (webView != null) {
                    rootLayout.addView(webView, webParams);
                }
            }

            // 设置Dialog内容并配置窗口
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Must come after requestWindowFeature in the constructor and before setupWindow,
            // which works on the window's decor view.
            setContentView(rootLayout, params);
            // The window flags apply once the content is set.
            setupWindow();
        }

        /**
         * Makes the dialog window edge-to-edge and immersive: translucent system bars, content
         * under a display cutout, and hidden status and navigation bars that come back only
         * briefly after a swipe.
         */
        protected void setupWindow() {
            Window window = getWindow();

            // Called without a null check, so getWindow must return a window here.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 老版本适配沉浸式效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Transparent bar colours are set only from level 21 up to, but not including, 35.
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
            // 适配异形屏
            Bundle data = DHFramework.getInstance().getConf(activity).DATA;
            // From level 28 the window uses the cutout area: SHORT_EDGES below level 35 and ALWAYS
            // from 35 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                } else {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                    window.setAttributes(lp);
                }
            }

            // Layout and hide flags let the content sit under the system bars and hide both bars.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these
                // flags.
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            // Applied to the decor view, so it needs the content installed by initView first.
            window.getDecorView().setSystemUiVisibility(flag);
        }

        /**
         * Sets up WebView settings and the two clients that link page events to the dialog.
         * JavaScript and DOM storage are needed by evaluateJs and getStoredToken.
         */
        @SuppressLint("setJavaScriptEnabled")
        private void configureWebView(WebView webView) {
            // 1. 参数校验
            if (webView == null) {
                Log.e("WebDialog", "initWebView: webView is null");
                return;
            }
            // 2. 基础设置
            webView.requestFocus();
            // Scrollbars overlay the content instead of taking layout space.
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            
            // 3. WebSettings 配置
            WebSettings webSettings = webView.getSettings();
            // Wide viewport with overview mode off lets the page's viewport meta tag set the width
            // without zooming out to fit.
            webSettings.setSavePassword(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);
            // Needed for the page itself and for every evaluateJavascript call made by this
            // dialog.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            // File URLs may be loaded, but pages loaded from file URLs cannot read other file or
            // universal origins, per the two false settings around it.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            // LOAD_NO_CACHE makes every load fetch from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("utf-8");
            // DOM storage must be on for localStorage, where getStoredToken reads the upload
            // token.
            webSettings.setDomStorageEnabled(true);
            
            // 4. 安全配置 - 移除不安全的接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            
            // 5. 客户端设置
            webView.setWebViewClient(new WebViewClient() {
                // On a load error the failing URL goes to DHNetUtils.loadSpareUrl and pageLoaded
                // is cleared, so a render request waits for the next finished page.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // 加载备用域名
                    DHNetUtils.loadSpareUrl(view, failingUrl);
                    // 出错时重置加载状态
                    pageLoaded = false;
                }

                @Override
                public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                    // 证书校验失败时交由系统默认处理（取消加载）
                    Log.e("WebDialog", "onReceivedSslError: " + error);
                    super.onReceivedSslError(webView, handler, error);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("FAQ loading: " + url);
                    // A plain substring test, so the marker can appear anywhere in the URL.
                    if (url.contains("action=back") || url.contains("action=close")) {
                        WebDialog.this.dismiss();
                    } else if (url.contains("action=uploadImg")) {
                        // The item is polled on the UI thread before the token is read, so every
                        // upload action uses up one queued file; with an empty queue the upload
                        // reports "file reading failed".
                        final FileItem item = imageQueue == null ? null : imageQueue.poll();
                        // The token read is asynchronous; the blocking network work then moves to
                        // ExecutorManager so it stays off the UI thread.
                        getStoredToken(new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String token) {
                                ExecutorManager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("begin uploadImg");
                                        uploadImage("Image", item, token, "onImageSelect");
                                    }
                                });
                            }
                        });
                    } else if (url.contains("action=uploadVideo")) {
                        final FileItem item = videoQueue == null ? null : videoQueue.poll();
                        getStoredToken(new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String token) {
                                ExecutorManager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("begin uploadVideo");
                                        uploadVideo("Video", item, token, "onVideoSelect");
                                    }
                                });
                            }
                        });
                    } else if (url.contains("action=uploadReplay")) {
                        // 回放文件
                        getStoredToken(new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String token) {
                                ExecutorManager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("begin uploadReplay");
                                        FileItem item = null;
                                        try {
                                            // The replay file is taken from extras at upload time;
                                            // a missing entry makes toString throw, which leaves
                                            // item null and yields a reading-failure result.
                                            item = new FileItem(Uri.parse(extras.get("uploads_replay_path").toString()));
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        // Replay files use the video flow but report to
                                        // notifyReplayFileInfo.
                                        uploadVideo("Video", item, token, "notifyReplayFileInfo");
                                    }
                                });
                            }
                        });
                    } else {
                        return false;
                    }
                    return true;
                }

                // Newer platforms call this form; it forwards the URL text to the string form so
                // both handle the markers alike.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request != null && request.getUrl() != null) {
                        return shouldOverrideUrlLoading(view, request.getUrl().toString());
                    } else {
                        return false;
                    }
                }

                // Marks the page ready, shows a WebView left invisible, and requests a render so
                // the page lays out at the current size.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("WebDialog", "页面加载完成: " + url);
                    // 设置页面就绪状态
                    pageLoaded = true;

                    // 确保WebView可见
                    if (view.getVisibility() == View.INVISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }

                    // 页面加载完成后请求一次同步重绘
                    requestRenderSync("pageFinished");
                }

                // Each new navigation clears pageLoaded, so renders wait and forceLoadUrl's
                // 3-second check can reload.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("WebDialog", "开始加载页面: " + url);
                    pageLoaded = false;
                }
            });

            // Sends file picking to an external picker started on the activity, and logs page
            // progress and console output.
            webView.setWebChromeClient(new WebChromeClient() {

                @SuppressLint("IntentReset")
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    try {
                        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a file that can be
                        // opened as a stream; the MIME list limits the choice to images and
                        // videos.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                        // The result arrives through the lifecycle callback's onActivityResult,
                        // not through filePathCallback, which is never invoked here.
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returns false whether or not the picker started.
                    return false;
                }

                // Progress is only logged; forceLoadUrl reads getProgress itself.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Log.v("progress: " + newProgress);
                }


                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    Log.d("onConsoleMessage, msg:" + cm.message() + ", lineNumber: " + cm.lineNumber() + ", sourceId: " + cm.sourceId());
                    return super.onConsoleMessage(cm);
                }
            });

        }

        /**
         * Shows the dialog, then loads the URL again if the page has not finished, which is the
         * usual case right after the constructor.
         */
        @Override
        public void show() {
            super.show();

            // 页面未就绪时强制重新加载
            if (!pageLoaded) {
                // pageLoaded is set only by onPageFinished, so when show follows construction
                // directly, as in openWebDialog, the address is loaded a second time and a second
                // 3-second check is scheduled.
                forceLoadUrl();
            }
        }

        /**
         * Releases everything tied to this dialog and reopens the way for showFaqs by clearing the
         * outer loading flag and webDialog reference. It must run on the UI thread, because the
         * WebView is destroyed here.
         */
        @Override
        public void dismiss() {
            // Unregistered first, so no activity result or rotation reaches a dialog being torn
            // down.
            DHActivityManager.unRegister(activity, lifeCycleCallback);
            // Without this reset the outer showFaqs would ignore every later call.
            loading = false;
            renderPending = false; // 清理重绘状态
            // 清理rootLayout
            if (rootLayout != null) {
                // 移除rootLayout上的所有回调
                rootLayout.removeCallbacks(renderRunnable);
                rootLayout = null;
            }

            // Clears the outer reference; a later showFaqs builds a new dialog.
            webDialog = null;
            if (webView != null) {
                // 移除webView上的所有回调
                webView.removeCallbacks(renderRunnable);
                // The blank page and stopLoading end page activity before the WebView is detached
                // from its parent and destroyed.
                webView.loadUrl("about:blank"); // 加载空白页
                webView.stopLoading(); // 停止加载
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView); // 从父容器移除
                }
                // destroy must come after removal from the parent; the WebView cannot be used
                // afterwards, which is why the field is nulled.
                webView.destroy(); // 销毁WebView
                webView = null;
            }

            // 清理其他视图引用
            headerView = null;
            leftView = null;
            rightView = null;
            rootLayout = null;

            // super.dismiss runs last, after all cleanup, so the window closes with the resources
            // already released.
            super.dismiss();
        }

    }
}

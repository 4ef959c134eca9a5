/*
 * Runs WeChat login and account linking for the SDK through one shared instance. init reads the
 * configuration bundle and a cached flag, and the flag picks one of two paths. On one path, login
 * hands off to WechatPluginLauncher and turns its JSON reply into a SendAuth.Resp. On the other,
 * login uses the OpenSDK IWXAPI directly, or falls back to a QR-code ScanAuth when WeChat is
 * missing. Responses reach checkResp, which debounces them and passes auth results to dologin;
 * dologin maps each error code to listener calls and, on success, posts the code to channelLogin
 * or channelLink. init should run before login so that appId and wxChannelId hold configured
 * values; mActivity, api, the listeners, isLink and checkingResp are shared across all these
 * calls.
 */
package com.dalvadex.login.channel.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.WechatPluginLauncher;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.channel.wechat.scan.ScanAuth;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.utils.LoginUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 微信核心类
 *
 */
public class WechatApi {

    /**
     * Tag used only by the two-argument Log.d calls; the other log calls go out untagged.
     */
    private String TAG = "DHUnion#wechat";
    //---------------------------------------------------------------------------------------------
    private boolean useWechatService = false;//是否使用了共用微信功能


    /**
     * Context for dialogs, package queries and HTTP callbacks, replaced by each init, login and
     * link call and cleared by onDestroy.
     */
    private Activity mActivity;


    /**
     * Eagerly built singleton; every caller shares the same listeners and flags.
     */
    private static WechatApi wechat = new WechatApi();

    private WechatApi() {
    }

    public static WechatApi getInstance() {
        return wechat;
    }

    public String sdkVersion() {
        return "5.5.8";
    }
    //---------------------------------------------------------------------------------------------

    private IWXAPI api;

    /**
     * Filled by init only on the direct path, and passed on to ScanAuth for QR login.
     */
    private String appId;

    public IWXAPI getWXAPI() {
        return api;
    }

    /**
     * True after init, except on the direct path when no wechat_appId is configured.
     */
    private boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    /**
     * 未使用共用微信服务且设备未安装微信时，使用扫码登录
     */
    public boolean willUseScanAuth(Activity act) {
        // Answers true only when the direct path is in use and the created api reports that WeChat
        // is not installed. It may create and register api from the configured appId as a side
        // effect, and a later login reuses that api. With a null activity and no api yet, it
        // returns false.
        boolean ret = false;
        if (useWechatService) {
            return false;
        }
        if (this.api == null && act != null) {
            String wechatAppid = DHFramework.getInstance().getConf(act).DATA.getString("wechat_appId");
            this.api = WXAPIFactory.createWXAPI(act, wechatAppid, true);
            this.api.registerApp(wechatAppid);
        }
        if (this.api != null) {
            if (!api.isWXAppInstalled()) {
                return true;
            }
        }
        return ret;
    }


    public void init(Activity act) {
        Log.d("初始化 wechat SDK");
        this.mActivity = act;
        // Clears the debounce flag so that a response still pending from an earlier session cannot
        // block the first new one.
        checkingResp = false;


        Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;

        // Falls back to 1127 when the bundle has no wechat_channelId; this id is sent with every
        // channelLogin, channelLink and ScanAuth call.
        this.wxChannelId = bundle.getInt("wechat_channelId", 1127);
        String cacheUseWechatService = CacheManager.getString("dh_use_wechat_service");
        if ("true".equals(cacheUseWechatService)) {
            this.useWechatService = true;
        } else {
            this.useWechatService = false;
            appId = bundle.getString("wechat_appId");
            if (DHTextUtils.isEmpty(appId)) {
                inited = false;
                Log.d("未配置 Wechat SDK 跳过");
                return;
            }
            Log.d("初始化 wechat appid:" + appId + ",wxChannelId:" + wxChannelId);
            initNormalWeChat(act);
        }
        // In shared-service mode this is reached without any appId check, so inited becomes true
        // even when no appId is configured.
        inited = true;
    }

    private void initNormalWeChat(Activity act) {
        // Uses mActivity, which init has just set to act, so both refer to the same activity here.
        api = WXAPIFactory.createWXAPI(mActivity, appId, true);
        api.registerApp(appId);
    }

    private LoginListener loginListener;
    private int wxChannelId;


    /**
     * A non-null listener clears isLink, which marks this as a plain login. link passes null to
     * keep isLink set, and loginListener then becomes null, so dologin reports only to the link
     * listener.
     */
    public void login(final Activity activity, LoginListener listener) {
        loginListener = listener;
        if (listener != null) {
            isLink = false;
        }
        mActivity = activity;
        if (useWechatService) {//使用共用微信
            Log.d("使用了共用微信服务");
            WechatPluginLauncher.login(activity, new IDHSDKCallback() {
                @Override
                public void onDALVADEXResult(int subRequestCode, int subResultCode, String subData) {
                    // Only request code 1 is handled; plugin results with any other request code
                    // are dropped without a callback.
                    if (subRequestCode == 1) {
                        if (0 == subResultCode) {
                            SendAuth.Resp resp = null;
                            try {
                                // Rebuilds the plugin's JSON as a SendAuth.Resp so that dologin
                                // treats both paths the same way. A reply with no ErrCode defaults
                                // to ERR_USER_CANCEL and is reported as a cancel.
                                JSONObject resJson = new JSONObject(subData);
                                resp = new SendAuth.Resp();
                                resp.url = resJson.optString("url", "");
                                resp.code = resJson.optString("code", "");
                                resp.errCode = resJson.optInt("ErrCode", BaseResp.ErrCode.ERR_USER_CANCEL);
                                resp.state = resJson.optString("state", "");
                                resp.lang = resJson.optString("lang", "");
                                resp.country = resJson.optString("country", "");
                                dologin(resp);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onLoginFail(subData);
                                }
                            }
                        } else {
                            // On a non-zero result code, the exact string "cancel" counts as a
                            // cancel, and any other data is passed as-is as the failure message.
                            if ("cancel".equals(subData)) {
                                //处理取消登录的问题
                                Log.d(TAG, "微信取消登录");
                                if (listener != null) {
                                    listener.onLoginCancel();
                                } else if (isLink && linkListener != null) {
                                    linkListener.onCancel();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onLoginFail(subData);
                                } else if (isLink && linkListener != null) {
                                    linkListener.onFail(subData);
                                }
                            }
                        }
                    }
                }
            });
        } else {//使用微信
            Log.d("使用了正常微信");
            // When api has not been created yet, the request path below creates it before sending.
            if (api != null && !api.isWXAppInstalled()) {
                DHUIHelper.ShowToast(mActivity, "设备未安装或微信版本过老，请用微信扫码二维码登录");
                // The QR flow gets the login listener, which is null during a link, and appId,
                // which stays null if init was never run.
                ScanAuth sa = new ScanAuth(activity, appId, wxChannelId, listener);
                sa.onAuthGotQrcode();
                return;
            } else {

                // Asks for the snsapi_userinfo scope with the fixed state "dh"; the same state
                // comes back in the response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "dh";

                if (api != null) {
                    api.sendReq(req);
                } else {
                    // Creates api on first use from the configured appId, the same way
                    // willUseScanAuth does.
                    String wechatAppid = DHFramework.getInstance().getConf(mActivity).DATA.getString("wechat_appId");
                    api = WXAPIFactory.createWXAPI(mActivity, wechatAppid, true);
                    api.registerApp(wechatAppid);
                    api.sendReq(req);
                }
            }
        }
    }


    /**
     * Package-private, and kept after a link ends: dologin still reports to it on a non-SendAuth
     * response even when isLink is false.
     */
    LinkListener linkListener;
    private boolean isLink = false;

    /**
     * Linking reuses the login flow with a null login listener. dologin then skips channelLogin
     * and only performs channelLink. isLink is cleared by the next login made with a login
     * listener.
     */
    public void link(Activity activity, LinkListener listener) {

        mActivity = activity;
        linkListener = listener;
        isLink = true;
        login(activity, null);

    }


    /**
     * Converts each byte to two uppercase hex digits in order, e.g. {0x3A, -1} becomes "3AFF".
     */
    private String toHextring(byte[] b) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            byte2Hex(b[i], buf);
        }
        return buf.toString();
    }

    private void byte2Hex(byte b, StringBuffer buf) {
        char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking before the shift stops sign extension: for b = -16 (0xF0), b & 0xf0 is 240,
        // shifted to 15, which gives 'F'.
        int high = ((b & 0xf0) >> 4); // 高四位
        int low = (b & 0x0f); // 低四位
        buf.append(hexChars[high]);
        buf.append(hexChars[low]);
    }

    /**
     * Logs the MD5 of the app's first signing certificate as uppercase hex, for checking against
     * the signature registered with WeChat. Only the two checked exceptions are caught and
     * printed.
     */
    private void printMd5() {
        PackageInfo packageInfo = null;
        Signature[] signs = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            signs = packageInfo.signatures;

            Signature sign = signs[0];

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sign.toByteArray());
            String md5s = toHextring(md5.digest());
            Log.e("md5=" + md5s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    /**
     * Set while a response is waiting out the delay below; a second response that arrives in that
     * window is dropped.
     */
    private boolean checkingResp;//是否正在请求中



    public void checkResp(final BaseResp response) {
        // Type 2 responses are share results; they skip the debounce and the loading dialog
        // entirely.
        if (response.getType() == 2) {
            //分享到微信的回调
            handleShareCallback();
            return;
        }

        if (checkingResp) {
            Log.d("filter repeat request");
            return;
        }

        Log.d("onResp, errCode: " + response.errCode + ", errStr: " + response.errStr
                + ", transaction: " + response.transaction + ", openId: " + response.openId);
        // Depends on mActivity being non-null, so onDestroy must not have run since the last init
        // or login.
        Log.d("pagename:" + mActivity.getPackageName());

        printMd5();

        checkingResp = true;
        final LoadingDialog pd = new LoadingDialog(mActivity);
        pd.showDialog();
        // Handling is delayed 1500 ms behind a loading dialog. The flag is cleared only when the
        // runnable runs, so responses within that window are filtered. The dialog is dismissed
        // for every type.
        DHFramework.MAINLOOP_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only type 1, the auth response, reaches dologin. Type 5 and every other type
                // take identical branches that just clear the flag and close the dialog.
                if (response.getType() == 5) {
                    checkingResp = false;
                    pd.dismissDialog();
                } else if (response.getType() == 1) {
                    // dologin runs before the flag is cleared, so its listener callbacks fire
                    // while later responses are still being filtered.
                    WechatApi.this.dologin(response);
                    checkingResp = false;
                    pd.dismissDialog();
                } else {
                    checkingResp = false;
                    pd.dismissDialog();
                }
            }
        }, 1500);
    }


    /**
     * Calls a static no-arg handleResp on the share class by reflection, passing a null receiver.
     * If the class or method is absent, the Throwable is caught and only printed.
     */
    private void handleShareCallback() {
        try {
            Class<?> clazz = Class.forName("com.dh.share.channel.wechat.DHShare2wechat");
            Method handleMethod = clazz.getMethod("handleResp");
            if (handleMethod != null) {
                handleMethod.invoke(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first block tells a pending link about a cancel or any non-OK code before the switch
     * runs. During a link loginListener is null, so the switch cases add no second callback. For
     * example, ERR_USER_CANCEL while linking gives one linkListener.onCancel and nothing else.
     */
    private void dologin(BaseResp response) {
        if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL && isLink && linkListener != null) {
            linkListener.onCancel();
        } else if (response.errCode != BaseResp.ErrCode.ERR_OK && isLink && linkListener != null) {
            linkListener.onFail("errCode:" + response.errCode);
        }
        // Each error case sends a fixed reason string to the login listener. ERR_BAN, ERR_COMM,
        // ERR_UNSUPPORT and ERR_SENT_FAILED are also reported to DHLogger under code "401".
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (loginListener != null) {
                    loginListener.onLoginFail("auth denied");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //处理取消登录的问题
                Log.d(TAG, "微信取消登录");
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }

                break;
            case BaseResp.ErrCode.ERR_BAN:
                DHLogger.e("000000::SDK_CLIENT_WECHAT_ERR_BAN", "401", DHLogJson.Json().log("").toJson());
                Log.d(TAG, "微信登录异常ERR_BAN");
                if (loginListener != null) {
                    loginListener.onLoginFail("ERR_BAN");
                }

                break;
            case BaseResp.ErrCode.ERR_COMM:
                Log.d(TAG, "微信登录异常ERR_COMM");
                DHLogger.e("000000::SDK_CLIENT_WECHAT_ERR_COMM", "401", DHLogJson.Json().log("").toJson());

                if (loginListener != null) {
                    loginListener.onLoginFail("ERR_COMM");
                }


                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Log.d(TAG, "微信登录异常ERR_UNSUPPORT");
                DHLogger.e("000000::SDK_CLIENT_WECHAT_ERR_UNSUPPORT", "401", DHLogJson.Json().log("").toJson());

                if (loginListener != null) {
                    loginListener.onLoginFail("ERR_UNSUPPORT");
                }


                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.d(TAG, "微信登录异常ERR_SENT_FAILED");
                DHLogger.e("000000::SDK_CLIENT_WECHAT_ERR_SENT_FAILED", "401", DHLogJson.Json().log("").toJson());

                if (loginListener != null) {
                    loginListener.onLoginFail("ERR_SENT_FAILED");
                }


                break;
            case BaseResp.ErrCode.ERR_OK:
                if (response instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) response;
                    Log.d("sendAuth, state: " + sendResp.state + ", url: "
                            + sendResp.url + ", lang: " + sendResp.lang + ", country: " + sendResp.country);
                    // The auth code, state, locale and error code are packed as JSON; this same
                    // body goes to channelLogin or channelLink.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ErrCode", response.errCode);
                    jsonObject.addProperty("code", sendResp.code);
                    jsonObject.addProperty("state", sendResp.state);
                    jsonObject.addProperty("lang", sendResp.lang);
                    jsonObject.addProperty("country", sendResp.country);

                    // A login made with a listener has cleared isLink, and a link has nulled
                    // loginListener, so at most one of channelLogin and channelLink runs per
                    // response.
                    if (loginListener != null) {

                        AnalysisUtils.getInstance().trackLogin(mActivity, "wechat");
                        LoginUtils.getInstance().channelLogin(mActivity, jsonObject.toString(), wxChannelId, new DHHttpCallBack<String>(mActivity) {

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                // Any HTTP failure is reported to the player as a generic network
                                // error; strMsg goes only to the base class handler.
                                if (loginListener != null) {
                                    loginListener.onLoginFail("网络异常");
                                }
                            }

                            @Override
                            public void onSuccess(String t) {
                                if (loginListener != null)
                                    loginListener.onLoginSuccess(t);
                            }
                        });
                    } else {
                        Log.e("loginListener is Null");
                    }

                    if (isLink && linkListener != null) {
                        // Linking needs the stored login result for its account id and token. If
                        // none is stored, this returns with no link callback at all.
                        String loginStr = LoginUtils.getInstance().queryLoginResult(mActivity);
                        if (DHTextUtils.isEmpty(loginStr)) {
                            return;
                        }
                        LoginReturn loginReturn = DHJsonUtils.fromJson(loginStr, LoginReturn.class);


                        LoginUtils.getInstance().channelLink(mActivity, jsonObject.toString(), wxChannelId, loginReturn.getAccountid(), loginReturn.getToken(), new DHHttpCallBack<String>(mActivity) {

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                if (linkListener != null) {
                                    linkListener.onFail("网络异常");
                                }
                            }

                            @Override
                            public void onSuccess(String t) {
                                // The server reply is handed to LoginUtils, which reports the link
                                // outcome to linkListener.
                                LoginUtils.getInstance().callbackGameLinkResult(mActivity, t, linkListener);
                            }
                        });


                    } else {
                        Log.e("linkListener is Null");
                    }

                } else {
                    // An OK code on a non-auth response notifies both listeners whenever they are
                    // non-null, whatever isLink says.
                    if (loginListener != null) {
                        loginListener.onLoginFail("illegal request");
                    }
                    if (linkListener != null) {
                        linkListener.onFail("illegal request");
                    }
                    Log.e("illegal request");
                }
                break;
            default:
                // Unknown codes reach only the login listener; a pending link was already told
                // through the first block as a non-OK code.
                if (loginListener != null) {
                    loginListener.onLoginFail("unknown type");
                }
                break;
        }
    }


    /**
     * Clears only the activity and the debounce flag; api, appId and both listeners are kept for
     * the next login.
     */
    public void onDestroy(Activity act) {
        mActivity = null;
        checkingResp = false;
    }


    public void onCallbackCreate(Activity act, IWXAPIEventHandler listener) {
        // The title feature has to be requested before the callback activity sets any content
        // view.
        act.overridePendingTransition(0, 0);
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        handleIntent(act.getIntent(), listener);

    }

    public void onCallbackNewIntent(Activity act, Intent intent, IWXAPIEventHandler listener) {
        act.setIntent(intent);
        handleIntent(intent, listener);
    }

    /**
     * With no api yet, the intent is ignored and the handler never fires, so init or login must
     * have run in this process first.
     */
    private void handleIntent(Intent data, IWXAPIEventHandler listener) {
        if (api != null)
            api.handleIntent(data, listener);
    }


    /**
     * Held by the enclosing instance; WebDialog.dismiss sets dialog back to null.
     */
    WebDialog dialog = null;
    Bitmap bitmap = null;

    /**
     * Shows a QR bitmap enlarged 1.4 times, with a close button above it and a scan hint below, on
     * a white, translucent-theme dialog.
     */
    public class WebDialog extends Dialog {

        private LinearLayout root;
        private ImageView imageView;
        private Bitmap bitmap;
        private ImageButton closeBtn;

        public WebDialog(Context activity, Bitmap bt) {
            super(activity, android.R.style.Theme_Translucent_NoTitleBar);
            bitmap = bt;
            setAttribute(activity);
            initView(activity);
        }


        /**
         * Sizes the window to wrap its content, centered, and lets the back key or a touch outside
         * cancel it.
         */
        private void setAttribute(Context context) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }

            }
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(android.R.color.white);
        }

        /**
         * Stacks the close button, the image and the title vertically, in that add order. For
         * example, a 300 x 300 bitmap is shown at 420 x 420 px, and on a 1080 px wide screen the
         * close button's left margin is 810 px, which pushes it to the right.
         */
        private void initView(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            root = new LinearLayout(context);

            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rootlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootlp.width = dm.widthPixels;
            rootlp.height = dm.heightPixels;
            rootlp.gravity = Gravity.CENTER;

            imageView = new ImageView(context);
            LinearLayout.LayoutParams imageviewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The cast truncates, so a 301 px bitmap gives (int) 421.4 = 421 px.
            imageviewLp.width = (int) (bitmap.getWidth() * 1.4);
            imageviewLp.height = (int) (bitmap.getHeight() * 1.4);
            imageviewLp.gravity = Gravity.CENTER;

            rootlp.gravity = Gravity.CENTER;
            TextView title = new TextView(context);
            title.setText("请使用微信扫一扫");
            title.setTextSize(22);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            imageView.setImageBitmap(bitmap);
            int closeResId = DHResourceUtils.getDrawable("dalvadex_close_black", context);
            closeBtn = new ImageButton(imageView.getContext());
            closeBtn.setImageResource(closeResId);
            closeBtn.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams closep = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closep.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, imageView.getId());
            closep.addRule(RelativeLayout.ALIGN_PARENT_TOP, imageView.getId());
            closep.leftMargin = dm.widthPixels * 3 / 4;
            closep.topMargin = 16;

            closeBtn.setLayoutParams(closep);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebDialog.this.dismiss();
                }
            });
            root.addView(closeBtn, closep);
            root.addView(imageView, imageviewLp);
            root.addView(title);
            setContentView(root, rootlp);
        }

        /**
         * Empties the root only while it is visible, then clears the outer dialog field before the
         * normal dismissal.
         */
        @Override
        public void dismiss() {
            if (root != null) {
                if (root.getVisibility() == View.VISIBLE) {
                    root.removeAllViews();
                }
            }
            dialog = null;
            super.dismiss();
        }

        /**
         * Back dismisses first; the event still goes to the default handler, which may try to
         * cancel the dialog again.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Opens a full-screen web page for a linked target app on behalf of the logged-in account.
 * execExtended reads a JSON parameter for a base URL and extra query pairs. It then takes the
 * token and account id from the cached login result and posts an exchange request. When the reply
 * has result 1, it builds a query from the returned token, the screen orientation and the account
 * id, and shows the page in a WebDialog on the UI thread. The singleton's isShow, url and
 * pathParam are shared by the request and the dialog. isShow blocks a second open, and a failed
 * attempt or the dialog's dismiss resets all three.
 */
package com.dh.platform.channel.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.JsBridge;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.server.DHUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联屏sdk
 */
public class DHPlatform2browser extends IDHPlatformUnion {


    /**
     * Created eagerly; url, pathParam and isShow are instance fields on this one object, so every
     * caller shares the same pending-request state.
     */
    private static DHPlatform2browser mDHPlatform2browser = new DHPlatform2browser();
	private Activity mActivity;
	private IDHSDKCallback mDalvadexCallback;
    /**
     * Volatile because execExtended sets it on the calling thread, while the HTTP callback and the
     * dialog's dismiss clear it, possibly from other threads; while true, new calls return early.
     */
    private volatile boolean isShow = false;
    /**
     * Base page address from the most recently parsed parameter; the failure paths and dismiss put
     * it back to "".
     */
    String url = "";
    /**
     * Holds "&key=value" pairs; execExtended appends to it rather than replacing it, so it depends
     * on being reset to "" after each attempt.
     */
    String pathParam = "";

    private DHPlatform2browser() {
    }

    public static DHPlatform2browser getInstance() {
        return mDHPlatform2browser;
    }

	@Override
	public String sdkVersion() {
		return "V1.0.0.0";
	}

	@Override
	public void setGameUserInfo(Activity activity, String mStatusName, DHPlatformGameUserInfo info) {

	}

	/**
	 * init and the other lifecycle methods below only remember the latest activity and callback;
	 * none of them starts any work.
	 */
	@Override
	public void init(Activity mActivity, IDHSDKCallback mDalvadexCallback) {
		this.mActivity = mActivity;
		this.mDalvadexCallback = mDalvadexCallback;
	}

	@Override
	public void login(Activity mActivity, IDHSDKCallback mDalvadexCallback) {
		this.mActivity = mActivity;
		this.mDalvadexCallback = mDalvadexCallback;
	}

	@Override
	public void pay(Activity mActivity, DHPlatformPayInfo dhplaformPayInfo, IDHSDKCallback mDalvadexCallback) {
		this.mActivity = mActivity;
		this.mDalvadexCallback = mDalvadexCallback;
	}

	@Override
	public void logout(Activity mActivity, IDHSDKCallback mDalvadexCallback) {
		this.mActivity = mActivity;
		this.mDalvadexCallback = mDalvadexCallback;
	}

	@Override
	public void exit(Activity mActivity, IDHSDKCallback mDalvadexCallback) {
		this.mActivity = mActivity;
		this.mDalvadexCallback = mDalvadexCallback;

	}

	/**
	 * Drops the references so the long-lived singleton does not keep the activity.
	 */
	@Override
	public void onDestroy(Activity mActivity) {
		this.mActivity = null;
		this.mDalvadexCallback = null;
	}

    @Override
    public void execExtended(final Activity activity, final String param, IDHSDKCallback mCallback) {
        Log.d("browser into");
        String target_appid = "";

        try {
            JSONObject data = new JSONObject(param);
            // getString throws if "url" or "target_appid" is missing. The catch then skips the key
            // loop, and the empty-url check or the later server call decides what happens next.
            url = data.getString("url");
            target_appid = data.getString("target_appid");
            Iterator<String> keys = data.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                if (!"url".equals(key) && !"plugin_type".equals(key)
                        && !"unionsdk_type".equals(key) && !"event_type".equals(key)
                        ) {
                    pathParam = pathParam + "&" + key + "=" + URLEncoder.encode(data.getString(key), "UTF-8");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(url)) {
            Log.d("browser into  url is null");
            return;
        }

        if (isShow) {
            Log.d("browser show  true");
            return;
        }

        if (activity == null) {
            Log.e("map不能为null");
            return;
        }
        // Set before the asynchronous request, so calls made while the request is in flight are
        // ignored too.
        isShow = true;
        Log.d("browser show");
        // Only landscape and portrait are mapped; any other orientation value leaves "", and the
        // query then carries "orientation=".
        int ori = activity.getResources().getConfiguration().orientation;
        String oriValue = "";
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            oriValue = "landscape";
        }
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            oriValue = "portrait";
        }

        final String orientation = oriValue;

        // If the cached login result does not parse, or lacks either key, userid stays "" and the
        // check below stops the call.
        String loginResult = CacheManager.getString("loginResult");
        String token = "";
        String userid = "";
        try {
            JSONObject json = new JSONObject(loginResult);
            token = json.getString("token");
            userid = json.getString("accountid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows a toast asking the user to log in first, then resets the shared state so a later
        // call can try again.
        if (TextUtils.isEmpty(userid)) {
            Log.d("browser userid: is null");
            DHUIHelper.ShowToast(activity, "账号为空，请先登陆");
            isShow = false;
            url = "";
            pathParam = "";
            return;
        }
            Log.d("browser param userid:" + userid);


        // The same account id is sent as both userid and accountid, together with the cached app
        // id and the target app id.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "exchangetoken");
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", userid);
        params.put("accountid", userid);
        params.put("token", token);
        params.put("target_appid", target_appid);

        // A final copy so the anonymous callback below can use it in the URL.
        final String accoutid = userid;

        DHHttpUtils.post(activity, DHUrl.linkedInfoUrl(activity), params, new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(strMsg);
                // A network failure resets the shared state, so the next call can start over.
                isShow = false;
                url = "";
                pathParam = "";
            }

            @Override
            public void onSuccess(String t) {
                Log.d(t);
                try {
                    JSONObject json = new JSONObject(t);
                    // Only result 1 counts as success; any other value, or a reply missing
                    // data.token, falls through to the reset at the end.
                    int result = json.getInt("result");
                    if (result == 1) {
                        JSONObject datas = json.getJSONObject("data");
                        String retoken = datas.getString("token");

                        StringBuilder sb = new StringBuilder();
                        // Example: retoken "a b", landscape, account 42 and pathParam "&x=1" give
                        // "token=a+b&orientation=landscape&accountid=42&x=1", and this is appended
                        // to url after "?". Only the token is encoded here.
                        sb.append("token=")
                                .append(URLEncoder.encode(retoken, "UTF-8"))
                                .append("&orientation=")
                                .append(orientation)
                                .append("&accountid=")
                                .append(accoutid)
                                .append(pathParam);

                        final String urlDecode = sb.toString();
                        final String pathUrl = url + "?" + urlDecode;
                        // The dialog is a view, so it is built and shown on the UI thread whatever
                        // thread runs this callback.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                WebDialog dialog = new WebDialog(activity);
                                dialog.show();
                                dialog.loadUrl(pathUrl);
                            }
                        });
                        // url and pathParam are cleared when the dialog is dismissed
                        return;
                    } else {
                        isShow = false;
                    }
                } catch (JSONException e) {
                    Log.e(e.toString());
                    isShow = false;
                } catch (UnsupportedEncodingException e) {
                    isShow = false;
                    e.printStackTrace();
                }
                // Reached only when no dialog was opened: a non-1 result or a parse or encoding
                // error.
                url = "";
                pathParam = "";
            }
        });
    }


    /**
     * Draws the base shape, then fills the whole shape bounds with a white rounded rectangle of
     * radius mRadius, so the fill is white whatever colour the caller's paint had.
     */
    static  class DHRoundRectShape extends RoundRectShape {

        float mRadius = 0;
        public DHRoundRectShape(float[] outerRadii, RectF inset,
                                float[] innerRadii, float radius) {
            super(outerRadii, inset, innerRadii);
            mRadius = radius;

        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            super.draw(canvas, paint);

            RectF r = new RectF(0,0,getWidth(),getHeight());

            RectF rectF = new RectF(r);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        }
    }
    /**
     * An inner class rather than a static one, so dismiss can reset the outer singleton's isShow,
     * url and pathParam.
     */
    public class WebDialog extends Dialog {

        private WebView webView;

        private RelativeLayout root;

        private Context activity;

        public WebDialog(Context activity) {
            // The translucent, no-title theme, together with the MATCH_PARENT sizes set below,
            // makes the page cover the screen.
            super(activity, android.R.style.Theme_Translucent_NoTitleBar);
            this.activity = activity;

            setAttribute(activity);
            initView(activity);
        }

        @SuppressLint("InlinedApi")
        @TargetApi(23)
        private void setAttribute(Context activity) {
            // With cancel turned off, neither the back key nor an outside touch cancels the dialog
            // by default; onKeyDown closes it on back instead.
            this.setCancelable(false);
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attrParams = window.getAttributes();
            if (attrParams == null) {
                return;
            }

            attrParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            attrParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            attrParams.gravity = Gravity.CENTER;
        }
        private void initView(Context activity) {
            root = new RelativeLayout(activity);
            webView = new WebView(activity);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            initWebSetting(webView);
            // The web view itself is the content view and fills the dialog.
            this.setContentView(webView, webParams);
        }

        @SuppressLint("SetJavaScriptEnabled")
        public void initWebSetting(WebView webView) {
            webView.requestFocus();
            // Starts at 100 percent scale; wide-viewport and overview mode below let the page fit
            // its own viewport.
            webView.setInitialScale(100);

            WebSettings webSettings =  webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setJavaScriptEnabled(true);
            // Skips the cache, so each open fetches the page again with the newly exchanged token.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            String result = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:" + failingUrl;
                            Log.d("onReceiveError: " + result);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            Log.d("shouldOverrideUrlLoading: " + url);
                            if (url.contains("http")) {
                                view.loadUrl(url);
                            }
                            return false;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            Log.d("onPageStarted --->>> " + url);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            Log.d("onPageFinished --->>> " + url);
                        }
                    }
            );
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Log.v("progress: " + newProgress);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Returning false leaves alert() to the WebView's default handling.
                    return false;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.d("onConsoleMessage, msg:" + consoleMessage.message() + ", lineNumber: "
                            + consoleMessage.lineNumber() + ", sourceId: " + consoleMessage.sourceId());
                    // Logs each console message with its line and source, then defers to the
                    // default handling.
                    return super.onConsoleMessage(consoleMessage);
                }
            });

            // Exposes a JsBridge to page scripts under the name "CDLAndroid"; its webClose
            // callback closes this dialog, while onBack does nothing.
            webView.addJavascriptInterface(new JsBridge(activity, webView, new WebCloseCallback() {
                        @Override
                        public void webClose() {
                            dismiss();
                        }

                        @Override
                        public void onBack() {

                        }
                    }), "CDLAndroid");

        }

        /**
         * The eight radii are x and y pairs, one pair per corner, all equal to corners, with no
         * inset or inner hole.
         */
        public void roundBg(View v, float corners){
            // 左上 右上 右下 左下
            float[] outRectr = {corners, corners, corners, corners, corners, corners, corners, corners };
            DHRoundRectShape dhRoundRectShape = new DHRoundRectShape(outRectr, null, null, corners);
            ShapeDrawable normalBg = new ShapeDrawable(dhRoundRectShape);
            v.setBackgroundDrawable(normalBg);
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void dismiss() {
            if (root != null && root.getVisibility() == View.VISIBLE) {
                root.removeAllViews();
            }
            // Resetting here is what lets execExtended open the page again after the dialog
            // closes.
            isShow = false;
            url = "";
            pathParam = "";
            super.dismiss();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}

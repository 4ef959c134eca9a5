/*
 * Shows a web page in a full activity laid out as a centred dialog, backed by either the platform
 * WebView or the X5 WebView. Callers configure it through the static show methods, which copy a
 * ShowWebViewBean into static fields and then start the activity. onCreate and initview read those
 * fields to pick the layout, orientation, bottom-bar buttons and engine. Navigation is watched for
 * a destroyAccountResult URL, whose ret parameter becomes a success or failure callback on the
 * shared static MessageListener, after which the activity finishes. A DHDomesticJs bridge is
 * registered for page scripts under the name CDLAndroid.
 */
package com.dh.platform.channel.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHNetUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.tools.MessageListener;
import com.dh.platform.channel.tools.ParseURLUtils;
import com.dh.platform.channel.tools.ShowWebViewBean;
import com.dh.platform.channel.tools.ui.js.DHDomesticJs;

import java.util.Map;

public class DHWebviewDialog extends Activity implements View.OnClickListener, WebCloseCallback {
  /**
   * Static so that show can set it before any instance exists; it is shared by every instance, and
   * the last writer wins.
   */
  private static MessageListener messageListener;

  /**
   * Codes sent as the first argument of the listener callbacks; within this class only DESTROY is
   * ever sent.
   */
  public interface MessageCode {
    int FAIL = 0;
    int OK = 1;
    int DESTROY = 101; //销毁账号

  }

  /**
   * These static options are written only by show and read by a new instance in onCreate and
   * initview. useX5webview is also read on every click and in addJS, so all of them must be set
   * before the activity starts.
   */
  private static boolean useX5webview = false;
  private static boolean needBottomBar = true;
  private static boolean isLandScape = true;
  private static boolean showRefreshBtn = true;
  private static boolean showBackFowardBtn = true;
  private static String url = "";
  //非x5 view
  private WebView mWebView;
  //x5view
  private com.tencent.smtt.sdk.WebView x5WebView;
  private ImageButton mRrefreshBtn, mGoBackBtn, mGoFowardBtn, mBackToGameBtn;
  private View mBottomBar;

  private Activity mActivity;
  /**
   * Appended to the app's private files directory to form the single path used for both the X5
   * database and its app cache.
   */
  private static final String APP_CACAHE_DIRNAME = "/webappcache";


  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 去掉Activity上面的标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Orientation still follows the sensor but is locked to either landscape or portrait by the
    // static isLandScape flag.
    setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    // Touches outside the window never finish the activity. It closes only through webClose, the
    // back-to-game button, or a destroy result reaching backOk or backFail.
    this.setFinishOnTouchOutside(false);
    // The chosen layout must contain the view id that the matching init method looks up:
    // dh_fragment_x5webview for X5, dh_fragment_webview otherwise.
    if (useX5webview) {
      setContentView(DHResourceUtils.getLayout("dh_dialog_x5webview", this));
    } else {
      setContentView(DHResourceUtils.getLayout("dh_dialog_webview", this));
    }
    // Assigned before initview because every resource id lookup there and in onClick uses
    // mActivity as its context.
    mActivity = this;
    initview();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Re-centres the window each time the activity becomes visible.
    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    window.setAttributes(layoutParams);
  }

  /**
   * Wires the bottom-bar buttons, applies the visibility flags, then builds the chosen engine and
   * attaches the bridge. All of this runs inside one try, so an exception such as a missing view
   * id is only logged and every later step is skipped.
   */
  private void initview() {
    try {
      mRrefreshBtn = findViewById(DHResourceUtils.getId("dh_btn_reload", mActivity));
      mGoBackBtn = findViewById(DHResourceUtils.getId("dh_btn_goback", mActivity));
      mGoFowardBtn = findViewById(DHResourceUtils.getId("dh_btn_goforward", mActivity));
      mBackToGameBtn = findViewById(DHResourceUtils.getId("dh_btn_back", mActivity));
      mBottomBar = findViewById(DHResourceUtils.getId("dh_webview_bottom_bar", mActivity));
      mRrefreshBtn.setOnClickListener(this);
      mGoBackBtn.setOnClickListener(this);
      mGoFowardBtn.setOnClickListener(this);
      mBackToGameBtn.setOnClickListener(this);
      Log.d("needBottomBar:" + needBottomBar);
      Log.d("showRefreshBtn:" + showRefreshBtn);
      Log.d("showBackFowardBtn:" + showBackFowardBtn);
      // With the bar hidden, the refresh and back/forward flags are ignored; for example,
      // needBottomBar=false with showRefreshBtn=true still shows no refresh button.
      if (!needBottomBar) {
        mBottomBar.setVisibility(View.GONE);
      } else {
        mBottomBar.setVisibility(View.VISIBLE);
        if (!showRefreshBtn) {
          mRrefreshBtn.setVisibility(View.GONE);
        } else {
          mRrefreshBtn.setVisibility(View.VISIBLE);
        }
        if (!showBackFowardBtn) {
          mGoBackBtn.setVisibility(View.GONE);
          mGoFowardBtn.setVisibility(View.GONE);
        } else {
          mGoBackBtn.setVisibility(View.VISIBLE);
          mGoFowardBtn.setVisibility(View.VISIBLE);
        }
      }

      setMessageListener(messageListener);
      // The engine is initialised before initUrlWithJs because addJS registers the bridge on
      // whichever view field useX5webview selects.
      if (useX5webview) {
        android.util.Log.e("DHWebviewDialog", "user x5");
        initx5view();
        initUrlWithJs(new DHDomesticJs(mActivity, mWebView, this), "CDLAndroid");
      } else {
        android.util.Log.e("DHWebviewDialog", "user system webview");
        initwebview();
        initUrlWithJs(new DHDomesticJs(mActivity, mWebView, this), "CDLAndroid");

      }
    } catch (Exception e) {
      android.util.Log.e("DHWebviewDialog", "DHWebviewDialog initview() exception:" + e.toString());
    }

  }

  /**
   * Configures the platform WebView with JavaScript and DOM storage on, no cache and no zoom. File
   * and file-URL access are turned off, and the three named JavaScript interfaces are removed. It
   * then installs the clients and loads the static url.
   */
  private void initwebview() {
    mWebView = findViewById(DHResourceUtils.getId("dh_fragment_webview", mActivity));
    //WebView加载web资源
    WebSettings setting = mWebView.getSettings();
    setting.setSupportZoom(false);
    setting.setBuiltInZoomControls(false);
    setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    setting.setSaveFormData(true);
    setting.setJavaScriptEnabled(true);
    setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    setting.setSavePassword(false);
    setting.setUseWideViewPort(true);
    setting.setLoadWithOverviewMode(true);
    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setDomStorageEnabled(true);
    setting.setAllowFileAccess(false);
    setting.setAllowFileAccessFromFileURLs(false);
    setting.setAllowUniversalAccessFromFileURLs(false);
    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    mWebView.removeJavascriptInterface("accessibility");
    mWebView.removeJavascriptInterface("accessibilityTraversal");

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("URL: " + url);
        // Query parameters are parsed from every URL the page navigates to, but only
        // mod=destroyAccountResult acts. For example, ret=0 calls backOk(101, "ok") and ret=1
        // calls backFail(101, "back fail"); both finish the activity. A missing or empty ret only
        // logs.
        Map<String, String> map = ParseURLUtils.URLRequest(url);
        String mod = map.get("mod");
        String ret = map.get("ret");
        if (!TextUtils.isEmpty(mod) && mod.equals("destroyAccountResult")) {
          if (TextUtils.isEmpty(ret)) {
            Log.d("ret is empty");
          } else {
            if (ret.equals("0")) {
              backOk(MessageCode.DESTROY, "ok");
            } else {
              backFail(MessageCode.DESTROY, "back fail");
            }
          }
        }

        // 先获取当前页面加载的点击的a标签的属性
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        //未获取到，可能是重定向了
        if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
          Log.e("重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
          Log.e("GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
        }
        // Only http and https URLs are passed to loadUrl here; any other scheme falls straight
        // through to the false return.
        if (url.startsWith("http://") || url.startsWith("https://")) {// 加载的url是http/https协议地址
          view.loadUrl(url);
        }
        return false;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d("onReceiveSSLError: " + error);
        // Any SSL error cancels that load instead of proceeding.
        handler.cancel();

      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // After the default handling, the view and the failing URL are handed to
        // DHNetUtils.loadSpareUrl, so what happens next on a load error is decided there.
        DHNetUtils.loadSpareUrl(view, failingUrl);
      }
    });
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
      }
    });
    // Loads whatever url the most recent show call stored.
    mWebView.loadUrl(url);
  }


  /**
   * Sets up the X5 WebView with the same client behaviour as initwebview. Several settings are
   * written more than once, and the last write is the one in effect: file access and password
   * saving end up off, and the cache mode ends as LOAD_CACHE_ELSE_NETWORK.
   */
  private void initx5view() {
    x5WebView = findViewById(DHResourceUtils.getId("dh_fragment_x5webview", mActivity));
    //WebView加载web资源
    com.tencent.smtt.sdk.WebSettings setting = x5WebView.getSettings();
    setting.setSupportZoom(true);

    setting.setBuiltInZoomControls(false);
    setting.setAllowFileAccess(true);// 设置允许访问文件数据
    setting.setDefaultZoom(com.tencent.smtt.sdk.WebSettings.ZoomDensity.MEDIUM);
    setting.setSaveFormData(true);
    setting.setJavaScriptEnabled(true);
    setting.setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);
    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    setting.setSavePassword(true);
    setting.setUseWideViewPort(true);
    setting.setLoadWithOverviewMode(true);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setSupportMultipleWindows(true);

    int sysVersion = Build.VERSION.SDK_INT;
    // The database and the app cache share this one directory under the app's private files
    // directory.
    String appCacheDir = mActivity.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
    x5WebView.getSettings().setDatabasePath(appCacheDir);
    x5WebView.getSettings().setAppCachePath(appCacheDir);
    x5WebView.getSettings().setDatabaseEnabled(true);
    // 1024 * 1024 * 8 bytes gives an 8 MiB app-cache limit.
    x5WebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
    x5WebView.getSettings().setAllowFileAccess(true);
    x5WebView.getSettings().setAppCacheEnabled(true);
    x5WebView.getSettings().setCacheMode(x5WebView.getSettings().LOAD_CACHE_ELSE_NETWORK);
    x5WebView.getSettings().setAppCacheEnabled(true);
    x5WebView.getSettings().setSavePassword(false);
    setting.setAllowFileAccess(false);
    setting.setAllowFileAccessFromFileURLs(false);
    setting.setAllowUniversalAccessFromFileURLs(false);
    x5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
    x5WebView.removeJavascriptInterface("accessibility");
    x5WebView.removeJavascriptInterface("accessibilityTraversal");
    setting.setDomStorageEnabled(true);

    x5WebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
        Log.d("URL: " + url);
        // Same destroyAccountResult handling as the platform client: ret=0 reports success, any
        // other non-empty ret reports failure, and both close the activity.
        Map<String, String> map = ParseURLUtils.URLRequest(url);
        String mod = map.get("mod");
        String ret = map.get("ret");
        if (!TextUtils.isEmpty(mod) && mod.equals("destroyAccountResult")) {
          if (TextUtils.isEmpty(ret)) {
            Log.d("ret is empty");
          } else {
            if (ret.equals("0")) {
              backOk(MessageCode.DESTROY, "ok");
            } else {
              backFail(MessageCode.DESTROY, "back fail");
            }
          }
        }

        // 先获取当前页面加载的点击的a标签的属性
        com.tencent.smtt.sdk.WebView.HitTestResult hitTestResult = view.getHitTestResult();
        //未获取到，可能是重定向了
        if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.UNKNOWN_TYPE) {
          Log.e("重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
          Log.e("GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {// 加载的url是http/https协议地址
          view.loadUrl(url);
        }
        return false;
      }

      @Override
      public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
        Log.d("onReceiveSSLError: " + sslError);
        // As with the platform client, any SSL error cancels the load.
        handler.cancel();
      }

      @Override
      public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DHNetUtils.loadSpareUrl(view, failingUrl);
      }


    });
    x5WebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
      @Override
      public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
      }
    });
    x5WebView.loadUrl(url);
  }

  /*
   * 提供给js的回调工具
   */
  protected void initUrlWithJs(Object object, String str) {
    // A thin wrapper around addJS; the given name becomes the global object name that page scripts
    // use to reach the bridge object.
    addJS(object, str);
  }

  //提供给js的回调工具函数
  protected void addJS(Object object, String str) {
    // Picks the view by the static flag, so the matching init method must already have run or that
    // view field is still null.
    if (useX5webview) {
      x5WebView.addJavascriptInterface(object, str);
    } else {
      mWebView.addJavascriptInterface(object, str);
    }
  }


  /**
   * 按ShowWebViewBean的配置打开webview
   * @param context
   * @param showWebViewBean
   */
  public static void show(Context context, ShowWebViewBean showWebViewBean) {
    // Every option is copied into static fields before the activity starts, because the Intent
    // carries no extras. A second call while an instance is open also changes what that instance
    // reads on later clicks.
    useX5webview = showWebViewBean.isUseX5webview();
    needBottomBar = showWebViewBean.isNeedBottomBar();
    isLandScape = showWebViewBean.isLandScape();
    url = showWebViewBean.getUrl();
    showRefreshBtn = showWebViewBean.isShowRefreshBtn();
    showBackFowardBtn = showWebViewBean.isShowBackFowardBtn();
    messageListener = showWebViewBean.getListener();
    Intent intent = new Intent(context, DHWebviewDialog.class);
    context.startActivity(intent);
  }

  @Deprecated
  public static void show(Context context, String url, boolean userX5, boolean needBottomBar, boolean isLandScape) {
    // Builds the bean from the positional arguments; any other bean options keep whatever defaults
    // the builder sets.
    ShowWebViewBean showWebViewBean = new ShowWebViewBean.ShowWebviewBeanBuilder(url, needBottomBar, isLandScape).useX5Webview(userX5).build();
    show(context, showWebViewBean);
  }

  @Deprecated
  public static void show(Context context, String url, boolean userX5, boolean needBottomBar) {
    // Orientation comes from the isLandScape entry of the framework config, which defaults to true
    // when the entry is absent.
    boolean isLandScap = DHFramework.getInstance().getConf(context).DATA.getBoolean("isLandScape", true);
    ShowWebViewBean showWebViewBean = new ShowWebViewBean.ShowWebviewBeanBuilder(url, needBottomBar, isLandScap).useX5Webview(userX5).build();
    show(context, showWebViewBean);
  }

  protected void setSystemUiVisibility() {
    // Same steps as BaseWebview's version but on the activity window: translucent bars are always
    // added, and transparent colours apply only from Lollipop up to below API level 35. From API
    // level 35, cutout mode is ALWAYS instead of SHORT_EDGES.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 35) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
      getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//9.0
      //设置页面全屏显示
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      if (Build.VERSION.SDK_INT < 35) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      } else {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
      }
      getWindow().setAttributes(lp);
    }
    // The immersive and sticky flags are added only from KitKat; older versions get the same
    // layout and hide flags without them.
    if (Build.VERSION.SDK_INT
        >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } else {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }


  @Override
  public void webClose() {
    // Closing just finishes the activity; the back-to-game button routes here as well.
    finish();
  }

  @Override
  public void onClick(View v) {
    // Ids are resolved by name on each click and compared with the clicked view. The engine is
    // then chosen by the static flag at click time, not at creation.
    if (v.getId() == DHResourceUtils.getId("dh_btn_reload", mActivity)) {
      if (useX5webview) {
        x5WebView.reload();
      } else {
        mWebView.reload();
      }
    } else if (v.getId() == DHResourceUtils.getId("dh_btn_goback", mActivity)) {
      if (useX5webview) {
        x5WebView.goBack();
      } else {
        mWebView.goBack();
      }
    } else if (v.getId() == DHResourceUtils.getId("dh_btn_goforward", mActivity)) {
      if (useX5webview) {
        x5WebView.goForward();
      } else {
        mWebView.goForward();
      }
    } else if (v.getId() == DHResourceUtils.getId("dh_btn_back", mActivity)) {
      webClose();
    }
  }

  @Override
  public void onBack() {

  }

  public void backFail(int code, String message) {
    if (messageListener != null) {
      messageListener.onFail(code, message);
    }
    // Finishes even when no listener is set, so a destroy result always closes the page; backOk
    // below behaves the same way.
    finish();

  }

  public void backOk(int code, String message) {
    if (messageListener != null) {
      messageListener.onSuccess(code, message);
    }

    finish();
  }

  public void setMessageListener(MessageListener messageListener) {
    // Writes the static field, so it replaces the listener for every instance until the next show
    // call overwrites it.
    DHWebviewDialog.messageListener = messageListener;
  }

}

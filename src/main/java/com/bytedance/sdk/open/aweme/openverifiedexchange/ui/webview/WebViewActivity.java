/*
 * Shows one URL in a WebView that is built in code, with a status view that switches between
 * loading and error states on top of it. Callers start it through loadWebView, which passes the
 * URL and optional display flags as intent extras. onCreate builds the views, applies the dark and
 * navigation-bar flags, and then either loads the URL or shows an empty-URL error.
 * CommonWebViewClient keeps all navigation inside the same WebView. It shares mLastErrorCode,
 * mHasExecutingRequest and isShowNetworkError with the activity to decide when the page is
 * revealed. onDestroy detaches and destroys the WebView.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.ui.CommonErrorLayout;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.OpenUtils;
import com.bytedance.sdk.open.aweme.utils.ViewUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import android.support.constraint.ConstraintLayout;

public class WebViewActivity extends Activity {

    /**
     * These intent extra keys are read in onCreate and configView. LOAD_URL is a string and must
     * be non-empty for anything to load. DARK is a boolean that defaults to false, HIDE_NAV_BAR is
     * a boolean that defaults to true, and TITLE is an optional string.
     */
    public static final String LOAD_URL = "load_url";
    public static final String DARK = "dark";
    public static final String HIDE_NAV_BAR = "hide_nav_bar";
    public static final String TITLE = "title";
    private static final String TAG = "WebViewActivity";

    private FrameLayout mContainer;
    private CommonStatusView mLoadingView;
    private WebView mContentWebView;

    /**
     * configView sets this from the DARK extra and onStart reads it for the navigation bar color;
     * onCreate runs before onStart, so the value is always set by then.
     */
    private boolean isDark = false;

    /**
     * 最近一次页面加载错误码
     */
    private int mLastErrorCode;

    /**
     * 当前页面是否正在执行请求
     */
    protected boolean mHasExecutingRequest;

    /**
     * Activity是否执行了onDestroy
     */
    protected boolean mStatusDestroyed = false;

    /**
     * 是否展示网络错误提示
     */
    protected boolean isShowNetworkError = false;

    /**
     * This is the error view given to mLoadingView; each error path sets its tip text just before
     * calling showError.
     */
    private CommonErrorLayout mCommonErrorLayout;

    /**
     * Passes only the URL, so the page opens with DARK false and HIDE_NAV_BAR true, meaning a
     * light theme and no navigation bar.
     */
    public static void loadWebView(Context context, String uri) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.LOAD_URL, uri);
        context.startActivity(intent);
    }

    /**
     * The params are merged after LOAD_URL is put, so a LOAD_URL key inside params replaces uri.
     * With null params this behaves like the two-argument overload.
     */
    public static void loadWebView(Context context, String uri, Bundle params) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.LOAD_URL, uri);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("openplatform_webview_activity_new", "layout"));
        // initView must run first: the URL check below uses mCommonErrorLayout and mLoadingView,
        // which are only assigned there.
        initView();
        configView();

        String url = getIntent().getStringExtra(LOAD_URL);
        // A missing or empty URL shows a fixed error tip and returns without loading, so the
        // WebView stays invisible.
        if (TextUtils.isEmpty(url)) {
            mCommonErrorLayout.setErrTip("网址为空");
            mLoadingView.showError();
            return;
        }
        // Shows loading before the first callback arrives; onPageStarted calls showLoading again
        // once the load actually begins.
        mLoadingView.showLoading();
        mContentWebView.loadUrl(url);
    }

    private void initView() {
        // Builds the status view with the custom error layout; because retry is hidden, an error
        // stays on screen until the user leaves.
        mLoadingView = findViewById(DynamicR.getResId("loading_view", "id"));
        mCommonErrorLayout = new CommonErrorLayout(this);
        mCommonErrorLayout.setErrTipsTextColor(Color.BLACK);
        // 错误点击不继续重试
        mCommonErrorLayout.setRetryVisible(View.GONE);
        mLoadingView.setBuilder(CommonStatusView.Builder.createDefaultBuilder(this)
                .setErrorView(mCommonErrorLayout).useDefaultLoadingView());
        mContainer = findViewById(DynamicR.getResId("container_fl", "id"));
        initWebView(this);
        // The WebView is created a few lines up, so it normally has no parent; removing any parent
        // first keeps addView from throwing.
        if (mContentWebView.getParent() != null) {
            ((ViewGroup) mContentWebView.getParent()).removeView(mContentWebView);
        }
        // The WebView stays hidden under the status view until onPageFinished sees a complete page
        // with no recorded error.
        mContentWebView.setVisibility(View.INVISIBLE);
        mContainer.addView(mContentWebView);
    }

    private void configView() {
        if (getIntent() == null) {
            return;
        }
        isDark = getIntent().getBooleanExtra(DARK, false);
        // The navigation bar is set up only when HIDE_NAV_BAR is explicitly false; the root view
        // and status bar are themed in both cases.
        boolean hideNavBar = getIntent().getBooleanExtra(HIDE_NAV_BAR, true);
        String title = getIntent().getStringExtra(TITLE);

        int whiteColor = Color.parseColor("#FFFFFFFF");
        int darkColor = Color.parseColor("#FF161823");

        if (!hideNavBar) {
            // 展示导航栏, 根据 dark 状态修改展示内容
            ConstraintLayout navBar = findViewById(DynamicR.getResId("nav_bar", "id"));
            navBar.setVisibility(View.VISIBLE);
            navBar.setBackgroundColor(isDark ? darkColor : whiteColor);

            ImageView closeIV = findViewById(DynamicR.getResId("close_iv", "id"));
            if (isDark) {
                // Drawable.setTint needs API 21. Below that, dark mode hides the close button
                // instead of showing an untinted icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Drawable drawable = getResources().getDrawable(
                                DynamicR.getResId("openplatform_verified_auth_backpress_icon", "drawable"));
                        // mutate gives this drawable its own state, so the tint does not spread to
                        // other drawables loaded from the same resource.
                        drawable = drawable.mutate();
                        drawable.setTint(whiteColor);
                        closeIV.setImageDrawable(drawable);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e);
                    }
                } else {
                    // 低版本无法着色，隐藏关闭按钮
                    closeIV.setVisibility(View.GONE);
                }
            }
            closeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView titleTv = findViewById(DynamicR.getResId("title_tv", "id"));
            // A null or empty title leaves the text the layout already has, but the color below is
            // applied either way.
            if(!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }
            titleTv.setTextColor(isDark ? whiteColor : darkColor);
        }

        View rootView = findViewById(DynamicR.getResId("open_root_view", "id"));

        // 根据 dark 状态修改 status bar
        if (isDark) {
            // The dark color here matches the literal used in onStart for the navigation bar, so
            // all three bars get the same shade.
            rootView.setBackgroundColor(darkColor);
            ViewUtils.setStatusBarColor(this, darkColor);
            ViewUtils.setStatusBarDarkMode(this);
        } else {
            rootView.setBackgroundColor(whiteColor);
            ViewUtils.setStatusBarColor(this, whiteColor);
            ViewUtils.setStatusBarLightMode(this);
        }
    }

    private void initWebView(Context context) {
        mContentWebView = new WebView(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        mContentWebView.setLayoutParams(layoutParams);
        // The WebView runs with JavaScript and DOM storage on, file access off and password saving
        // off. On versions before KitKat it also has three named JavaScript interfaces removed.
        WebSettings settings = mContentWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (mContentWebView != null) {
                mContentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mContentWebView.removeJavascriptInterface("accessibility");
                mContentWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        mContentWebView.setWebViewClient(new CommonWebViewClient());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Runs each time the activity comes to the foreground and reapplies the navigation bar
        // color; setNavigationBarColor needs API 21.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.parseColor(isDark ? "#FF161823" : "#FFFFFFFF"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached first, then stopped, and its client is cleared so no later
        // callback touches this activity's fields. Only after that are its children removed and
        // the WebView destroyed.
        mStatusDestroyed = true;

        if (mContentWebView != null) {
            ViewParent parent = mContentWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentWebView);
            }
            // 先将 WebView 停止加载，再设置空 WebViewClient，最后 removeAllViews
            mContentWebView.stopLoading();
            mContentWebView.setWebViewClient(null);
            mContentWebView.removeAllViews();
            mContentWebView.destroy();
        }
    }

    /**
     * CommonWebViewClient is an inner class, so it reads and writes the activity's loading and
     * error fields directly.
     */
    public class CommonWebViewClient extends WebViewClient {

        public CommonWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells WebView not to
            // handle the URL itself.
            mContentWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            mHasExecutingRequest = false;
            // onPageFinished can fire more than once and before loading is complete, so the page
            // is revealed only at progress 100 with no recorded error. For example, a network
            // error with code -2 leaves mLastErrorCode at -2, so the later finish keeps the
            // WebView hidden and the error view showing.
            if (mContentWebView != null && mContentWebView.getProgress() == 100) {
                if (mLastErrorCode == 0 && !isShowNetworkError) {
                    mLoadingView.setVisibility(View.GONE);
                    OpenUtils.setViewVisibility(mContentWebView, View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 当前页面已在执行网络请求, 拦截重复请求
            if (mHasExecutingRequest) {
                return;
            }
            mLastErrorCode = 0;
            mHasExecutingRequest = true;
            mLoadingView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Recording the code and setting isShowNetworkError both stop onPageFinished from
            // revealing the page. This class only ever sets the flag to true.
            mLastErrorCode = errorCode;
            mCommonErrorLayout.setErrTip("网络错误");
            mLoadingView.showError();
            isShowNetworkError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            String sslError = getString(DynamicR.getResId("aweme_open_ssl_error", "string"));
            // Starts from the generic SSL message and swaps in a specific one for four primary
            // error types; any other type keeps the generic text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    sslError = getString(DynamicR.getResId("aweme_open_ssl_untrusted",
                            "string"));
                    break;
                case SslError.SSL_EXPIRED:
                    sslError = getString(DynamicR.getResId("aweme_open_ssl_expired",
                            "string"));
                    break;
                case SslError.SSL_IDMISMATCH:
                    sslError = getString(DynamicR.getResId("aweme_open_ssl_mismatched",
                            "string"));
                    break;
                case SslError.SSL_NOTYETVALID:
                    sslError = getString(DynamicR.getResId("aweme_open_ssl_notyetvalid",
                            "string"));
                    break;
            }

            // Records a nonzero code so that onPageFinished keeps the page hidden. Calling cancel
            // on the handler then aborts the load instead of proceeding.
            mLastErrorCode = WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
            mCommonErrorLayout.setErrTip(sslError);
            mLoadingView.showError();
            handler.cancel();
        }
    }
}

/*
 * Shows a web page full-screen in a translucent dialog over an Activity. The constructor builds
 * the views, configures and loads the WebView, and registers a lifecycle listener with
 * DHActivityManager; dismiss unregisters it. File uploads share state across two steps: the
 * WebChromeClient stores the page's callback in filePathCallback or uploadMessage and opens the
 * gallery, and the listener's onActivityResult later hands the picked Uri back and clears the
 * callback. Page JavaScript reaches the dialog through a JsBridge whose back and close actions
 * navigate or dismiss.
 */
package com.dh.faq.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.framework.manager.DHActivityManager;
import com.dh.logsdk.log.Log;

public class FaqWebDialog extends Dialog {

    private Activity activity;
    private String url;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private WebView webView;
    private TextView backTitle;
    /**
     * Pending page callback on API 21 and up; onShowFileChooser sets it, and onActivityResult
     * answers it once and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending single-Uri callback for the openFileChooser path used below API 21; it is cleared
     * after one result.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Request code that ties the gallery result back to this dialog; onActivityResult ignores
     * results with any other code.
     */
    public int fileChooserRequestCode = 88;


    private String title;
    /**
     * Receives activity callbacks from DHActivityManager while the dialog is registered; only
     * onActivityResult does any work.
     */
    private DHActivityManager.ActivityLifeCycle lifeCycleListener = new DHActivityManager.ActivityLifeCycle() {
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
        public void onDestroy(Activity activity) {

        }

        @Override
        public void onCreate(Activity activity) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            Log.d("DHFaqWebDialog onActivityResult");
            // Results with other request codes belong to other users of the same Activity, so they
            // are left alone.
            if (requestCode != fileChooserRequestCode) {
                return;
            }
            // Below API 21 a cancelled pick or a null Intent hands null to the page, and a
            // successful pick hands back the Intent's single Uri.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
                Uri result= null ;
                if(data==null || resultCode != Activity.RESULT_OK){
                }else {
                    result= data.getData() ;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null ;
            }else {
                if (filePathCallback != null) {
                    // parseResult turns the result code and Intent into a Uri array, or null on
                    // cancel. The field is cleared afterwards so a later result can't answer a
                    // callback that was already used.
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    filePathCallback = null;
                }

            }


        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onBackPressed(Activity activity) {

        }
    };

    /**
     * The Activity is kept for starting the picker and for unregistering in dismiss; the views are
     * built and the URL starts loading right away, before show is called.
     */
    public FaqWebDialog(final Activity activity, String url) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.url = url;
        initViews(activity);
        DHActivityManager.register(activity, lifeCycleListener);
    }
    /**
     * Opens the gallery to pick an image.
     */
    public void choosePhoto() {
        Log.d("DHFaqWebDialog choosePhoto");
        // The picked image comes back through lifeCycleListener.onActivityResult, matched by
        // fileChooserRequestCode.
        activity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                fileChooserRequestCode);
    }

    private void initViews(final Activity activity) {
        // density is the dp-to-pixel scale. For example, at 2.0 the 10 dp margin becomes 20 px and
        // the 50 dp title height becomes 100 px.
        float densityDpi = activity.getResources().getDisplayMetrics().density;

        int margin = 10;

        int titleHeight = (int) (50 * densityDpi);
        rootLayout = new RelativeLayout(activity);
        contentLayout = new LinearLayout(activity);
        webView = new WebView(activity);
        titleView = new TextView(activity);
        backTitle = new TextView(activity);


        titleView.setTextSize(24);
        titleView.setTextColor(0XFF000000);
        titleView.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        int marginPx = (int) (margin * densityDpi);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = marginPx;
        rootLayout.addView(backTitle, backParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);

        rootLayout.addView(titleView);

        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);

        LinearLayout.LayoutParams webViewLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView fills the whole vertical content layout, and contentLayout is what becomes
        // the dialog's content view.
        contentLayout.addView(webView, webViewLayout);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentLayout, params1);

        // Settings and clients are applied before loadUrl so that the first page load already uses
        // them.
        setupWebView(activity, webView);

        webView.loadUrl(url);
    }

    private void setupWebView(final Activity activity, WebView webView) {
        webView.requestFocus(); //Request focus

        // The value is a percentage, so 100 means the page starts unzoomed.
        webView.setInitialScale(100);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //The scroll bar is drawn at the edge of the view over the page and does not occupy the width of the page

        this.webView.setBackgroundColor(1);  //Set WebView background color

        //Enable remote debugging of WebView contents only for debuggable builds
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);


        WebSettings settings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//Set whether WebView supports JavaScript

        settings.setAllowUniversalAccessFromFileURLs(false);//Set whether JavaScript running under the file scheme can access any origin content. Default No
        settings.setAllowFileAccess(true); //Set whether to enable the file system access of WebView
        settings.setAllowFileAccessFromFileURLs(false); //Set whether files loaded by WebView access the contents of other files
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //Set the cache mode
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);//Set whether to enable DOM storage API. The default is no

        webView.setWebViewClient(new WebViewClient() {
            @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });

        // onShowFileChooser serves API 21 and up. Older WebViews find the openFileChooser
        // overloads below by name, which is why they carry no @Override.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d("DHFaqWebDialog onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams)");
                FaqWebDialog.this.filePathCallback = filePathCallback;

                choosePhoto();
                // Returning true tells WebView that this code will answer filePathCallback itself.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.v("progress: " + newProgress);

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                StringBuilder builder = new StringBuilder();
                builder.append("onConsoleMessage");

                builder.append(", msg:");
                builder.append(consoleMessage.message());
                builder.append(", lineNumber: ");
                builder.append(consoleMessage.lineNumber());
                builder.append(", sourceId: ");
                builder.append(consoleMessage.sourceId());

                Log.d(builder.toString());

                // The log line is extra; super still decides whether the console message counts as
                // handled.
                return super.onConsoleMessage(consoleMessage);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.d("DHFaqWebDialog openFileChooser(ValueCallback<Uri> uploadMsg)");
                // Both shorter overloads lead into the two-argument one, which stores the callback
                // and opens the picker; acceptType and capture are never used.
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.d("DHFaqWebDialog openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d("DHFaqWebDialog openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                openFileChooser(uploadMsg, acceptType);
            }


        });

        // The bridge gets no WebView here, so its webViewLoad does nothing; back and close reach
        // the dialog through this WebInteraction, which JsBridge runs on the UI thread.
        JsBridge jsBridge = new JsBridge(activity, new WebInteraction() {
            @Override
            public void onBack() {
                // Back walks the WebView history first and closes the dialog only once there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }

            @Override
            public void webClose() {
                dismiss();
            }
        });
        // Pages reach the bridge as window.CDLAndroid, the value of JsBridge.JS_NAME.
        webView.addJavascriptInterface(jsBridge, JsBridge.JS_NAME);
    }

    @Override
    public void dismiss() {
        // Unregistering before super.dismiss stops this dialog's listener from receiving later
        // activity results.
        DHActivityManager.unRegister(activity, lifeCycleListener);
        super.dismiss();
    }

}

/*
 * Wraps a full-screen Dialog hosting a WebView, with a header whose buttons go back or close, a
 * progress bar, and an error view offering reload or close. initDialog builds all of it and
 * registers a JsBridge under OPEN_API_JAVA_SCRIPT_NAME; pages are loaded by the URL constructors,
 * setWebUrl (with headers) or setPostWebUrl. Every URL being started or overridden is first
 * offered to the IWebViewDialogLinstener, which can claim it. Closing asks the
 * IWebViewDialogCloseListener, while ForceCloseDialog dismisses and destroys the WebView without
 * asking.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHNetUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.JsBridge;
import com.dh.platform.channel.dhofficialpay.common.Constants;
import com.dh.platform.channel.dhofficialpay.utils.DHResourceUtils;
import com.dh.platform.channel.dhofficialpay.utils.Utils;

import org.apache.http.util.EncodingUtils;

public class WebViewDialog {
	Dialog mDialog;
	WebView mWebView;
	Context mContext;
	/**
	 * URL the reload button loads; onReceivedError sets it to the failing URL before showing the
	 * error view.
	 */
	String reloadUrl;
	IWebViewDialogLinstener mlinstener;
	String mWebUrl;
	IWebViewDialogCloseListener mcloseListener;
	View mNodataView;
	ProgressBar mPb;

	/**
	 * Theme used by the constructors that take no theme argument.
	 */
	int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	boolean isReload = false;

	/**
	 * Loads Url at once, without the extra headers that setWebUrl sends.
	 */
	public WebViewDialog(final Context context, final String Url) {
		this.reloadUrl = this.mWebUrl;
		this.mContext = context;
		this.mWebUrl = Url;
		initDialog(dtheme);
		this.mWebView.loadUrl(this.mWebUrl);
	}

	/**
	 * Loads nothing; call setWebUrl or setPostWebUrl afterwards. initHead must follow initDialog
	 * because it searches the dialog's content.
	 */
	public WebViewDialog(final Context context,
			final IWebViewDialogLinstener linstener, final int theme,
			final boolean isHasHead) {
		this.reloadUrl = this.mWebUrl;
		mlinstener = linstener;
		mContext = context;
		initDialog(theme);
		initHead(isHasHead);
	}

	public WebViewDialog(final Context context,
			final IWebViewDialogLinstener linstener, final boolean isHasHead) {
		this.reloadUrl = this.mWebUrl;
		this.mlinstener = linstener;
		this.mContext = context;
		initDialog(dtheme);
		initHead(isHasHead);
	}

	public WebViewDialog(final Context context,
			final IWebViewDialogLinstener linstener) {
		this.reloadUrl = this.mWebUrl;
		this.mlinstener = linstener;
		this.mContext = context;
		initDialog(dtheme);
	}

	public WebViewDialog(final Context context, final String Url,
			final IWebViewDialogLinstener linstener, final int theme) {
		this.reloadUrl = this.mWebUrl;
		this.mlinstener = linstener;
		this.mContext = context;
		this.mWebUrl = Url;
		initDialog(theme);
		this.mWebView.loadUrl(this.mWebUrl);
	}

	/**
	 * Only ever makes the header visible; false leaves whatever visibility the layout declares.
	 */
	public void initHead(final boolean isHasHead) {
		if (!isHasHead) {
		} else {
			View headView;
			headView = this.mDialog.findViewById(DHResourceUtils.getId(
					"layout_top", this.mContext));
			headView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches between the error view and the WebView so that exactly one of them is visible.
	 */
	private void shouldShowErrorPage(final boolean show) {
		this.mNodataView.setVisibility(show ? View.VISIBLE : View.GONE);
		this.mWebView.setVisibility(show ? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + show);
	}

	/**
	 * Hides the error view before loading so the page shows again; the mWebView parameter shadows
	 * the field of the same name.
	 */
	private void reloadurl(final WebView mWebView, final String url) {
		this.isReload = true;
		shouldShowErrorPage(false);
		Log.d("reloadUrl:" + url);
		mWebView.loadUrl(url);
	}

	/**
	 * Must run before any other method, since it sets mDialog and mWebView, which the rest of the
	 * class dereferences.
	 */
	public void initDialog(final int theme) {
		this.mDialog = new Dialog(this.mContext, theme);
		// FEATURE_NO_TITLE must be requested before setContentView.
		this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mDialog.setContentView(DHResourceUtils.getLayout(
				"dalvadex_pay_dialog_pay_webview", this.mContext));
		this.mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Immersive flags hide the status and navigation bars and keep the layout stable as they
		// appear or vanish.
		final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		this.mDialog.getWindow().getDecorView()
				.setSystemUiVisibility(uiOptions);
		mPb = (ProgressBar) this.mDialog.findViewById(DHResourceUtils.getId(
				"pb_loading", this.mContext));
		mNodataView = this.mDialog.findViewById(DHResourceUtils.getId(
				"nodata_view", this.mContext));
		// The error view must contain reload_btn and close_btn, or the listener setup below fails.
		TextView rebtn = (TextView) mNodataView.findViewById(DHResourceUtils
				.getId("reload_btn", this.mContext));
		rebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
                // Reloads only when the network is up; with a null context the check is skipped
                // and the reload goes ahead.
                if (WebViewDialog.this.mContext != null && !DHDeviceUtils.isNetConnected(WebViewDialog.this.mContext)) {
                    DHUIHelper.ShowToast(WebViewDialog.this.mContext, "当前状态为无网络状态，请检查网络设置");
                } else {
                    WebViewDialog.this.reloadurl(WebViewDialog.this.mWebView, WebViewDialog.this.reloadUrl);
                }
            }
        });
		TextView closeBtn = (TextView) mNodataView.findViewById(DHResourceUtils
				.getId("close_btn", this.mContext));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
                // Goes through CloseDialog, so the close listener can still keep the dialog open.
                WebViewDialog.this.CloseDialog();
            }
        });
		this.mWebView = (WebView) this.mDialog.findViewById(DHResourceUtils
				.getId("webview", this.mContext));
		this.initWebView(this.mWebView);
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(final WebView web, final int errCode, final String desc, final String failUrl) {
                // A non-null result from loadSpareUrl ends handling here, so the error view is not
                // shown.
                if (DHNetUtils.loadSpareUrl(web, failUrl) != null) {
                    return;
                }
                final String errInfo = "errorCode:" + errCode + ", desc:" + desc + ", failingUrl:" + failUrl;
                // Saving failUrl makes the reload button retry the page that failed rather than
                // the first one.
                WebViewDialog.this.reloadUrl = failUrl;
                WebViewDialog.this.shouldShowErrorPage(true);
                Log.d("onReceiveError: " + errInfo);
            }

            @Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                Log.d("onReceiveSSLError: " + error);
                handler.cancel();// 证书无效时不继续加载
            }

            @Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.d("dh url:" + url);
                // Returning true stops the WebView from loading a URL the listener claimed; false
                // lets it load normally.
                if (url != null &&
                        WebViewDialog.this.mlinstener != null &&
                        WebViewDialog.this.mlinstener.onWebResponse(url)) {
                    return true;
                }
                return false;
            }

            @Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                Log.v("onPageStarted --->>> " + url);
                // Repeats the check because loads started by loadUrl do not pass through
                // shouldOverrideUrlLoading; a URL the listener declined there can reach it again
                // here, so the listener must cope with seeing the same URL twice.
                if (url != null &&
                        WebViewDialog.this.mlinstener != null &&
                        WebViewDialog.this.mlinstener.onWebResponse(url)) {
                    view.stopLoading();
                    return;
                }

                super.onPageStarted(view, url, favicon);// 当页面已经开始加载的时候执行
                WebViewDialog.this.mPb.setVisibility(View.VISIBLE);
            }

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				Log.v("onPageFinished --->>> " + url);

				// Builds a window.onerror handler that, when the bridge exists, calls its exec
				// with jsError and the message, source, line, column and error joined into one
				// string; the logcatch element is appended with no content.
				String js = "var logcatch = document.createElement(\"script\");";
				js += "window.onerror = function(message, source, lineno, colno, error) {"
                       + "if(window." + Constants.OPEN_API_JAVA_SCRIPT_NAME
					   + " != undefined){window."
                       + Constants.OPEN_API_JAVA_SCRIPT_NAME
					   + ".exec(\"jsError\",message+source+lineno+colno+error);}"
					   + "};";// 监听js异常
				js += "document.body.appendChild(logcatch);";
				// Runs the script through a javascript: URL after every page finish, so each newly
				// loaded page gets the handler, then hides the progress bar.
				WebViewDialog.this.mWebView.loadUrl("javascript:" + js);
				WebViewDialog.this.mPb.setVisibility(View.GONE);

			}
		});
		this.mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
				// Logs each console message with its line and source, then leaves the default
				// handling in place.
				Log.d("onConsoleMessage, msg:" + consoleMessage.message()
						+ ", lineNumber: " + consoleMessage.lineNumber()
						+ ", sourceId: " + consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}
		});

		/**
		 * 禁止返回事件
		 */
		this.mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the Back key, so the user can leave only through the close
				// or back buttons.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		this.mDialog.findViewById(
				DHResourceUtils.getId("img_close", this.mContext))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// History is cleared even when the close listener then keeps the dialog
						// open.
						tryClearHistory();
						CloseDialog();
					}
				});

		this.mDialog.findViewById(
				DHResourceUtils.getId("img_goback", this.mContext))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Steps back through the web history first and closes only when no earlier
						// page is left.
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							tryClearHistory();
							CloseDialog();
						}
					}
				});
		// Registered under the same name the injected onerror handler checks for, so page errors
		// reach JsBridge.
		addJavascriptInterface(new JsBridge(mContext),
				Constants.OPEN_API_JAVA_SCRIPT_NAME);
	}
	
	/**
	 * Logs whether the object is null and registers it in both cases; addJavaScroptInterface below
	 * does the same without logging.
	 */
	public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            if (object != null) {
                Log.d("初始化webviewDialog not null");
            } else {
                Log.d("初始化webviewDialog null");
            }
            mWebView.addJavascriptInterface(object, name);
        } else {
            Log.d("mWebView is null");
        }
    }

	/**
	 * Enables JavaScript, turns off file access and password saving, and removes three named
	 * interfaces so pages cannot reach objects under those names.
	 */
	private void initWebView(final WebView webView) {
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setAllowFileAccess(false);
		// Uses the mWebView field rather than the webView parameter; they are the same object only
		// because initDialog passes the field in.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	public Dialog getDialog() {
		return this.mDialog;
	}

	/**
	 * Stores the URL first, then loads it with headers from Utils.getHeaders; mWebUrl is updated
	 * even when the exception is thrown.
	 */
	public void setWebUrl(final String Url) throws Exception {
		this.mWebUrl = Url;
		if (this.mWebView == null) {
			throw new Exception("webView is null");
		}
		this.mWebView.loadUrl(this.mWebUrl, Utils.getHeaders(this.mContext));
	}

	/**
	 * POSTs the params string as the request body; unlike setWebUrl, it sends no extra headers and
	 * leaves mWebUrl unchanged.
	 */
	public void setPostWebUrl(final String Url, final WebViewParams params)
			throws Exception {
		if (this.mWebView == null) {
			throw new Exception("webView is null");
		}
		this.mWebView.postUrl(Url, EncodingUtils.getBytes(
				params.getParamString(), "base64"));
	}

	public void setWebViewCloseListener(
			final IWebViewDialogCloseListener listener) {
		this.mcloseListener = listener;
	}

	public void addJavaScroptInterface(final Object object, final String name) {
		if (this.mWebView == null) {
			return;
		}
		this.mWebView.addJavascriptInterface(object, name);

	}

	public void tryClearHistory() {
		if (mWebView != null) {
			mWebView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}

	/**
	 * Dismisses when no close listener is set, or when the listener returns true for the current
	 * page URL; false keeps the dialog open. The WebView is not destroyed, so ShowDialog can show
	 * it again.
	 */
	public void CloseDialog() {
		if (this.mDialog != null && this.mDialog.isShowing()) {

			if (this.mcloseListener != null
					&& this.mcloseListener.OnWebViewClose(this.mWebView.getUrl())) {
				this.mDialog.dismiss();
			} else if (this.mcloseListener == null) {
				this.mDialog.dismiss();
			}
		}
	}

	/**
	 * Skips the close listener, dismisses, and then destroys the WebView; after this the instance
	 * must not be shown or loaded again.
	 */
	public void ForceCloseDialog() {
		if (this.mDialog != null && this.mDialog.isShowing()) {
			this.mDialog.dismiss();
		}
		if (this.mWebView != null) {

			this.mWebView.destroy();
		}
	}

	/**
	 * Shows only if initDialog has built the dialog and it is not already showing.
	 */
	public void ShowDialog() {
		if (this.mDialog != null && !this.mDialog.isShowing()) {
			this.mDialog.show();
		}
	}

}

/*
 * Shows a payment page in a full-screen WebView inside a dialog fragment and reports the outcome
 * through mCallback. The URL given to newInstance travels in the arguments bundle to onCreate,
 * then onCreateView loads it once configureWebView has installed the clients and the script
 * bridge. When the page navigates to an order-callback URL, the embedded third-party address is
 * loaded and the PayChecker is started with the query token and order id. Closing either waits for
 * one last check or reports at once, choosing success or failure from isPaid. onResume and onPause
 * are forwarded to the checker, and every dismiss or cancel closes it.
 */
package com.dh.api.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.widget.DHPlatformBaseDialog;

/**
 * Full-screen dialog that hosts a payment page in a WebView.
 */
public class WebPayDialog extends DHPlatformBaseDialog implements WebCloseCallback {
	
	private final static String PARAMS_URL = "url";
	
	private WebView webView;
	
	private ProgressBar progressBar;
	
	private boolean reloading = false;
	
	private String pendingTitle = "";
	
	private String url = "";
	
	/**
	 * Built once per dialog in onCreateView and then reused; it receives lifecycle events from
	 * onResume and onPause and is closed on every dismiss or cancel.
	 */
	private PayChecker paymentChecker;
	
	/**
	 * The URL goes into the fragment arguments, so it is still there when the fragment is
	 * recreated and onCreate reads it back.
	 */
	public static WebPayDialog newInstance(String url) {
		WebPayDialog paymentWebDialog = new WebPayDialog();
		Bundle bundle = new Bundle();
		bundle.putString(PARAMS_URL, url);
		paymentWebDialog.setArguments(bundle);
		return paymentWebDialog;
	}
	
	/**
	 * Receives the final result: 100, 100 with "success" or "failure" from the close path, or the
	 * raw URL when the page reaches the game-return callback.
	 */
	public void setDALVADEXCallback(IDHSDKCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, url stays empty, and that empty string is what onCreateView
			// loads.
			url = args.getString(PARAMS_URL);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is handled on key release only. The page history is walked first, and the
				// dialog closes only when no earlier page is left.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if (!goBackInWebView()) {
						cancelDialog();
					}
					return true;
				}
				return false;
			}
		});
		return dialog;
	}
	
	public void clearWebHistory() {
		if (webView != null) {
			webView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}
	
	@SuppressLint({"SetJavaScriptEnabled"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, false, "dh_pay_web_dialog");
		rootView.setBackgroundResource(android.R.color.transparent);
		progressBar = ((ProgressBar) DHUIHelper.findViewById(rootView, "dh_web_pb", mCtx));
		webView = ((WebView) DHUIHelper.findViewById(rootView, "dh_web", mCtx));
		// Shared finish step: it dismisses the dialog, which closes the checker, and then reports
		// success only if the checker saw the order paid.
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (mCallback != null) {
					mCallback.onDALVADEXResult(100, 100,
							isPaySuccess() ? "success" : "failure");
				}
			}
		};
		// On a repeated onCreateView the existing checker is closed and kept, so its original
		// callback stays bound; mCtx must be an Activity for the first construction.
		if (paymentChecker != null) {
			paymentChecker.close();
		} else {
			paymentChecker = new PayChecker((Activity) mCtx, callback);
		}
		final ImageView close = (ImageView) DHUIHelper.findViewById(rootView, "dh_web_close", mCtx);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While polling is active, a loading dialog covers one last checkNow, and the
					// result is reported only after that check calls back.
					if (paymentChecker != null && paymentChecker.isRunning()) {
						final DHLoadingDialog dialog = new DHLoadingDialog(mCtx);
						dialog.showDialog();
						paymentChecker.checkNow(new Runnable() {
							@Override
							public void run() {
								dialog.dismissDialog();
								callback.run();
							}
						});
					} else {
						callback.run();
					}
				}
			});
		}
		configureWebView(webView);
		if (getDialog() != null && getDialog().getWindow() != null) {
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Loading comes after configureWebView, so the clients and the bridge are already in place
		// for the first page.
		webView.loadUrl(url);
		Log.d("loadUrl:" + url);
		return rootView;
	}
	
	private void reloadUrl(WebView webview, String url) {
		reloading = true;
		Log.d("reloadUrl:" + url);
		webview.loadUrl(url);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void configureWebView(final WebView webView) {
		webView.requestFocus();
		webView.setInitialScale(100);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// JavaScript and DOM storage are needed by the page, while caching and all file-URL access
		// are turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		//解决对同源file域下跨源file域的问题
		webSettings.setAllowFileAccessFromFileURLs(false);
		//解决对同源file域下跨其它域的问题
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Removes interfaces that older platform versions register under these names, so page
		// script cannot reach them.
		this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
		this.webView.removeJavascriptInterface("accessibility");
		this.webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String errorMsg = "errorCode:" + errorCode +
						", desc:" + description + ", failingUrl:" + failingUrl;
				Log.d("onReceiveError: " + errorMsg);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading: " + url);
				// Any scheme not starting with "http" (https passes this check) is handed to the
				// system as an ACTION_VIEW intent. Failures such as no matching app are caught,
				// and the URL is still consumed.
				if (!url.startsWith("http")) {
					try {
						if (url.startsWith("momo:")) {
							// For this scheme, braces and backslashes are percent-encoded before
							// parsing, e.g. {a} becomes %7Ba%7D.
							url = url.replace("{", "%7B").replace("}", "%7D")
									.replace("\\", "%5C").replace("\\", "%5C");
							Log.d("momo转义后url:" + url);
						}
						Context context = view.getContext();
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						view.stopLoading();
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// While offline, a toast is shown and returning false leaves the load to the
				// WebView itself.
				if (!DHDeviceUtils.isNetConnected(mCtx)) {
					DHUIHelper.ShowToast(mCtx, DHResourceUtils.getString("dh_err_no_connection", mCtx));
					return false;
				}

				if (!DHTextUtils.isEmpty(url)) {
					// This URL ends the flow: the dialog closes and the callback receives the full
					// URL, without consulting the checker.
					if (url.contains("/app_pay/GamePayCallback.aspx")) {
						// 这个url当做返回到游戏界面处理，所以直接返回成功
						dismiss();
						if (mCallback != null) {
							mCallback.onDALVADEXResult(100,
									100, url);
						}
					} else if (url.contains("/app_pay/GamePayOrderCallback.aspx")) {
						try {
							Uri uri = Uri.parse(url);
							// getQueryParameter decodes the value, so an encoded third-party
							// address arrives ready to load; a value without "://" is ignored.
							String threeUrl = uri.getQueryParameter("url");
							if (TextUtils.isEmpty(threeUrl)) {
								// 说明没有拿到第三方加载地址，应该是出现了不预期的错误
								Log.d("Url is empty");
							} else {
								Log.d("Url is " + threeUrl);
								if (threeUrl.contains("://")) {
									// 真的是加载第三方的url没啥毛病
									view.loadUrl(threeUrl);
									// Polling starts only when both querytoken and orderId are
									// present; otherwise the checker is closed.
									if (paymentChecker != null) {
										String qt = uri.getQueryParameter("querytoken");
										String oi = uri.getQueryParameter("orderId");
										if (TextUtils.isEmpty(qt) || TextUtils.isEmpty(oi)) {
											Log.d("Token or OrderId is empty");
											paymentChecker.close();
										} else {
											paymentChecker.start(qt, oi);
										}
									}
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						// Every other http URL is loaded in this same WebView, which is why the
						// method returns true.
						view.loadUrl(url);
					}
				}
				return true;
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
			
		});
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.v("progress: " + newProgress);
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				DHUIHelper.ShowToast(mCtx, message);
				// Besides the toast, returning false leaves the alert to the WebView's default
				// handling.
				return false;
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("onConsoleMessage, msg:" + consoleMessage.message()
						+ ", lineNumber: " + consoleMessage.lineNumber()
						+ ", sourceId: " + consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}
			
		});
		// Hands this dialog to the bridge as its close callback and registers the bridge under the
		// script name CDLAndroid.
		webView.addJavascriptInterface(new WebJsBridge(mCtx, webView, this), "CDLAndroid");
	}
	
	private void showErrorPage(boolean err) {
		webView.setVisibility(err ? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + err);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (paymentChecker != null) {
			paymentChecker.onStart();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (paymentChecker != null) {
			paymentChecker.onPause();
		}
	}

	private void releaseChecker() {
		if (paymentChecker != null) {
			paymentChecker.close();
		}
	}
	
	private boolean isPaySuccess() {
		// False when no checker exists.
		return paymentChecker != null && paymentChecker.isPaid();
	}
	
	/**
	 * Steps back one page and closes the checker once the history reaches its first entry. Returns
	 * false, after clearing history, when there was nothing to go back to, so callers then close
	 * the dialog.
	 */
	private boolean goBackInWebView() {
		if (webView.canGoBack()) {
			Log.d("canGoBack:true");
			webView.goBack();
			if (!webView.canGoBack()) {
				releaseChecker();
			}
			return true;
		} 
		Log.d("canGoBack:tryClearHistory");
		clearWebHistory();
		return false;
	}

	@Override
	public void onBack() {
		if (!goBackInWebView()) {
			cancelDialog();
		}
	}
	
	@Override
	public void webClose() {
		clearWebHistory();
		cancelDialog();
	}
	
	@Override
	public void dismiss() {
		// The checker is closed before the base dismiss, so polling stops together with the
		// dialog.
		releaseChecker();
		super.dismiss();
	}

	@Override
	public void cancelDialog() {
		releaseChecker();
		super.cancelDialog();
	}
	
}

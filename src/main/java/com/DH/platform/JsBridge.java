/*
 * A JavaScript interface for a WebView. Its @JavascriptInterface methods let page scripts read SDK
 * state: login status, the stored login result, app config, device density and whether WeChat is
 * installed. Scripts can also write a new login result, which is stored on the shared login entity
 * and then persisted. Close, back and logout requests from the page go to the Activity's UI thread
 * through WebCloseCallback, or to the channel plugin named in the app config. The bridge keeps the
 * context, an optional WebView and an optional callback. Several methods need the context to be an
 * Activity.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.PlatformUtils;

import java.util.HashMap;

/**
 * jsBridge
 * 
 */
public class JsBridge {
    /**
     * Used for config, package and resource lookups; onBack and webClose act only when it is an
     * Activity.
     */
    protected Context mContext;
    /**
     * Optional; when null, onBack and webClose only log.
     */
    protected WebCloseCallback mWebInteraction;
    /**
     * Optional target for webViewLoad; when null, loads are skipped.
     */
    protected WebView mWebView;
	
	public JsBridge(Context context) {
		this(context, null, null);
	}
	
	public JsBridge(Context context, WebView view) {
		this(context, view, null);
	}
	
	public JsBridge(Context context, WebCloseCallback webInteraction) {
		this(context, null, webInteraction);
	} 
	
	/**
	 * Every shorter constructor ends here, passing null for whatever it lacks.
	 */
	public JsBridge(Context context, WebView view, WebCloseCallback webInteraction) {
		mContext = context;
		mWebView = view;
		mWebInteraction = webInteraction;
	} 
	
	/**
	 * Marked as a JavaScript interface, so page scripts can read the bridge name by calling
	 * toString.
	 */
	@Override
	@JavascriptInterface
	public String toString() {
		return JS_NAME;
	} 
	
	@JavascriptInterface
	public String getSDKVersion() {
		return VERSION;
	}
	
	public void webViewLoad(String url) {
		try {
			// When DHUIHelper reports no network, the load is abandoned before the WebView is
			// touched.
			if (DHUIHelper.showNetFailed(mContext)) {
				return;
			}
			if (null != mWebView) {
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			new DHException(e).log();
		} 
	} 
	
	private String getJSCallback(String func, String jsonParams) {
		// Builds a javascript: URL such as javascript:f('{"a":1}') for func "f" and params
		// {"a":1}. The params are placed inside single quotes as they are, so they must not
		// contain an unescaped single quote.
		return "javascript:"+func+"('" + jsonParams + "')";
	} 
	
	private String getJSDefaultCallback(String jsonParams) {
		return getJSCallback("onDALVADEXResult", jsonParams);
	} 
	
	/**
	 * 是否登录成功
	 * return
	 */
	@JavascriptInterface
	public boolean isSignin() {
		// Reads the login flag from the shared SDK config singleton.
		return DHPlatform.getInstance().getSDKCfg().isLogin();
	} 
	
	/**
	 * 登录信息
	 * return
	 */
	@JavascriptInterface
	public String findSigninInfo() {
		// Serializes the current login result held by the SDK config.
		DHPlatformLoginResult entity = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		String json = DHJsonUtils.toJson(entity);
		Log.d("findSigninInfo");
		return json;
	} 
	
	@JavascriptInterface
	public String getAppConfig() {
		Bundle bundle = DHFramework.getInstance().getConf(mContext).DATA;
		HashMap<String, String> map = new HashMap<String, String>();
		// The app id is stored as an int and turned into a string by concatenation. "showLogout"
		// defaults to "true" when dh_center_logout is absent.
		map.put("appid", "" + bundle.getInt("dh_appId"));
		map.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mContext));
		map.put("language", DHUIHelper.getSDKLanguage(mContext));
		map.put("showLogout", "" + bundle.getBoolean("dh_center_logout", true));
		String config = DHJsonUtils.toJson(map);
		Log.d("getAppConfig:" + config);
		return config;
	}
	
	
	@JavascriptInterface
	@Deprecated
	public boolean bindAccountResult(String account, String accountid, String guestid,
			String mobileinfo, String token, String logintype,  String sign,
			String memo, String accountview, String userinfo) {
		// This legacy overload passes an empty timestamp and region down through the other
		// overloads.
		return bindAccountResult(account,accountid,guestid,
				mobileinfo,token,logintype,
				sign,memo,accountview,"",userinfo);
	}
	
	@Deprecated
	@JavascriptInterface
	public boolean bindAccountResult(String account, String accountid, String guestid,
									 String mobileinfo, String token, String logintype,
									 String sign, String memo, String accountview,String timestamp,
									 String userinfo) {
		// This legacy overload passes an empty region to the full overload.
		return bindAccountResult(account,accountid,guestid,mobileinfo,token,logintype,
				sign,memo,accountview,timestamp,"",userinfo);
	}
	
	@JavascriptInterface
	public boolean bindAccountResult(String account, String accountid, String guestid,
			String mobileinfo, String token, String logintype,  String sign,
			String memo, String accountview,String timestamp,String region, String userinfo) {
		Log.d("account:" + account + ", accountid:" + accountid + ", accoutview:" + accountview);
		// The shared login-result object is changed in place, so other readers of getSDKCfg see
		// the new values at once. The fields are not copied first.
		DHPlatformLoginResult entity = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		entity.account = account;
		entity.accountid = accountid;
		entity.guestid = guestid;
		entity.mobileinfo = mobileinfo;
		entity.token = token;
		entity.logintype = logintype;
		entity.memo = memo;
		entity.sign = sign;
		entity.accountview = accountview;
		entity.timestamp = timestamp;
		entity.region = region;
		entity.userinfo = userinfo;
		
		String json = DHJsonUtils.toJson(entity);
		Log.d("bindAccountResult:" + json);
		
		// The JSON is persisted after the in-memory update. The method always returns true,
		// because no failure from the save is reported here.
		PlatformUtils.saveLoginResult(mContext, json);
		return true;
	}
	
	
	@JavascriptInterface
	public boolean openEmail() {
		try { 
			// ACTION_MAIN with CATEGORY_APP_EMAIL opens the default mail app. If none can handle
			// it, startActivity throws and the method returns false.
			Intent openEmailPage = new Intent(Intent.ACTION_MAIN); 
			openEmailPage.addCategory(Intent.CATEGORY_APP_EMAIL); 
			mContext.startActivity(openEmailPage); 
			return true;
		}catch (Exception e) {
			Log.v(e.getLocalizedMessage());
		} 
		return false;
	} 
	
	@JavascriptInterface
	public void onBack() {
		Log.d("onBack");
		// JavaScript interface calls arrive off the UI thread, so the callback is posted to the
		// Activity's UI thread.
		if (null != mWebInteraction && mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebInteraction.onBack();
				}
			});
		}
	}
	
	@JavascriptInterface
	public void webClose() {
		Log.d("webClose");
		if (null != mWebInteraction && mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWebInteraction.webClose();
				}
			});
		}
	}
	
	@JavascriptInterface
	public void logout() {
		Log.d("logout");
		// The channel plugin is looked up by the dh_channelName config value. Nothing happens
		// unless the plugin exists and already holds an Activity.
		String channelName = DHFramework.getInstance().getConf(mContext).DATA.getString("dh_channelName");
		IDHPlatformUnion plugin = PlatformUtils.getChannelPlatform(channelName);
		Activity activity = null;
		if(plugin != null && (activity = plugin.getActivity()) != null) {
			// The web page is closed before the channel logout runs; both use the plugin's
			// registered SDK callback.
			webClose();
			IDHSDKCallback callBack = plugin.getDALVADEXCallback();
			plugin.logout(activity, callBack);
		}
	}
	
	@JavascriptInterface
	public String headers() {
		return DHAndroidUtils.allHeader(mContext);
	}
	
	@JavascriptInterface
	public String tool(String json) {
		return DHAndroidUtils.tool(mContext, json);
	}
	
	@JavascriptInterface
	public void log(String abflag,String level,String json) {
		// Only the level "d" logs at debug; any other value, including null, logs as an error.
		if ("d".equals(level)){
			DHLogger.d(abflag, "401", DHLogJson.Json().log(json).toJson());
		}else{
			DHLogger.e(abflag, "401", DHLogJson.Json().log(json).toJson());
		}
	}
	
	/**
	 * 登录信息
	 * return
	 */
	@JavascriptInterface
	public String findUserById(String userid) {
		// Returns the current login result as JSON, the same output as findSigninInfo.
		DHPlatformLoginResult entity = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		String json = DHJsonUtils.toJson(entity);
		Log.d("findSigninInfo");
		return json;
	} 
	
	@JavascriptInterface
	public String getAppInfoByPackageName(String pckName){
		// Returns "true" only for the WeChat package name when that app is installed; any other
		// case gives an empty string.
		if ("com.tencent.mm".equals(pckName)) {
			if(checkWeiXinEnvironment()) {
				return "true";
			}
		} 
		return "";
	}
	
	@JavascriptInterface
	public boolean checkWeiXinEnvironment() {
		Log.d("checkWeiXinEnvironment");
		boolean isInstalled = false;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, and that
			// is used as the installed test.
			mContext.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
			isInstalled = true;
			Log.e("微信 installed");
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
			Log.e("微信 not install");
		}
		return isInstalled;
	} 
	
	@JavascriptInterface
	public float getDensity() {
		// Density is the display scale factor, for example 2.0 on a screen where one dp equals two
		// pixels.
		return mContext.getResources().getDisplayMetrics().density;
	} 
	
	public static final String JS_NAME = "CDLAndroid";
	public static final String VERSION = "2.2.0";
}

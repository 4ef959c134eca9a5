/*
 * Exposes account-binding entry points to page JavaScript and passes them on to the JsBridge base
 * class. bindAccount only returns true, bindAccountResult forwards its ten arguments unchanged,
 * and bindAccountFromJson unpacks a JSON object into the base class's twelve-argument overload.
 */
package com.dh.api.pay;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.JsBridge;
import com.dh.platform.callback.WebCloseCallback;

import org.json.JSONObject;

/**
 * JavaScript bridge exposed to the payment web page.
 */
public class WebJsBridge extends JsBridge {
	
	public WebJsBridge(Context context, WebView webView, WebCloseCallback interaction) {
		super(context, webView, interaction);
	}
	
	@JavascriptInterface
	public boolean bindAccount(String account, String accountid, String guestid, String mobileinfo, String token,
							   String logintype, String sign, String memo) {
		// Accepts the call and reports true without reading or forwarding any argument.
		return true;
	}
	
	@JavascriptInterface
	@Deprecated
	@Override
	public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo,
							   String token, String logintype, String sign, String memo, String accountview,
							   String userinfo) {
		super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo,
				accountview, userinfo);
		return true;
	}

	@JavascriptInterface
	public boolean bindAccountFromJson(String jsonUserInfo) {
		// A null parse result counts as invalid input: nothing is forwarded and the method returns
		// false.
		JSONObject obj = DHJsonUtils.fromJson(jsonUserInfo);
		if (obj != null) {
			// optString yields an empty string for missing keys, so {"account":"a"} forwards "a"
			// followed by eleven empty strings rather than nulls.
			String account = obj.optString("account");
			String accountId = obj.optString("accountid");
			String guestId = obj.optString("guestid");
			String mobileInfo = obj.optString("mobileinfo");
			String token = obj.optString("token");
			String logintype = obj.optString("logintype");
			String memo = obj.optString("memo");
			String sign = obj.optString("sign");
			String accountview = obj.optString("accountview");
			String timeStamp = obj.optString("timestamp");
			String region = obj.optString("region");
			String userinfo = obj.optString("userinfo");
			// This overload also carries timestamp and region, which the ten-argument path cannot
			// pass.
			super.bindAccountResult(account, accountId, guestId, mobileInfo, token, logintype,
					sign, memo, accountview, timeStamp, region, userinfo);
		} else {
			return false;
		}
		return true;
	}
	
}

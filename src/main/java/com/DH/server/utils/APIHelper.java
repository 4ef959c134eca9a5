package com.dh.server.utils;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 账号服务器接口：每个调用把参数（含 action 与 appid）以表单 POST 到 DHUrl 给出的地址，返回体原样交给 callback。
 */
public class APIHelper {

	private static final APIHelper instance = new APIHelper();

	private APIHelper() {
	}

	public static APIHelper getInstance() {
		return instance;
	}

	public void validToken(Context context, String accountid, String account, String token, DHHttpCallBack<?> callback) {
		post(context, DHUrl.getAjaxQuickLoginUrl(context), form("validtoken").put("userid", accountid).put("username", account).put("token", token), callback);
	}

	public void gameInvite(Context context, JSONObject loginJson, HashMap<String, String> data, String recipients, DHHttpCallBack<?> callback) {
		post(context, DHUrl.gameInviteUrl(context), form("gameinvite").login(loginJson).putAll(data).put("recipients", recipients), callback);
	}

	public void dianhunIdToFacebookId(Context context, JSONObject loginJson, HashMap<String, String> data, String friendids, DHHttpCallBack<?> callback) {
		post(context, DHUrl.getAjaxQuickLoginUrl(context), form("dhidtofbid").login(loginJson).putAll(data).put("friendids", friendids), callback);
	}

	public void facebookIdToDianhunId(Context context, JSONObject loginJson, HashMap<String, String> data, String friendids, DHHttpCallBack<?> callback) {
		post(context, DHUrl.getAjaxQuickLoginUrl(context), form("fbidtodhid").login(loginJson).putAll(data).put("friendids", friendids), callback);
	}

	public void quickSignin(Context context, DHHttpCallBack<?> callback) {
		post(context, DHUrl.quickSigninUrl(context), form("quicklogin"), callback);
	}

	public void guestSignin(Context context, DHHttpCallBack<?> callback) {
		post(context, DHUrl.quickSigninUrl(context), form("guestlogin"), callback);
	}

	public void domesticGuestSignin(Context context, DHHttpCallBack<?> callback) {
		post(context, DHUrl.domesticGuestLoginUrl(context), form("guestlogin"), callback);
	}

	public void signin(Context context, String name, String pwd, DHHttpCallBack<?> callback) {
		post(context, DHUrl.signinUrl(context), form("login").put("username", name).put("password", pwd), callback);
	}

	public void signup(Context context, String name, String pwd, DHHttpCallBack<?> callback) {
		post(context, DHUrl.signupUrl(context), form("register").put("username", name).put("password", pwd), callback);
	}

	public void historySignin(Context context, String uid, String uname, String token, String region, DHHttpCallBack<?> callback) {
		post(context, DHUrl.historySigninUrl(context), form("historylogin").put("userid", uid).put("username", uname).put("token", token).put("region", region), callback);
	}

	public void showSecurityHint(Context context, String uid, String uname, String token, String region, DHHttpCallBack<?> callback) {
		post(context, DHUrl.securityHintUrl(context), form("securityhint").put("userid", uid).put("username", uname).put("token", token).put("region", region), callback);
	}

	public void guestLinkSignin(Activity context, String accountid, String accountStr, String passwordStr, DHHttpCallBack<?> callback) {
		post(context, DHUrl.overseaGuestlinkThirdPartyUrl(context), form("guestlinklogin").put("guestid", accountid).put("username", accountStr).put("password", passwordStr), callback);
	}

	public void guestLinkSignup(Context context, String name, String pwd, DHHttpCallBack<?> callback) {
		post(context, DHUrl.overseaGuestlinkThirdPartyUrl(context), form("guestlinkregister").put("username", name).put("password", pwd), callback);
	}

	public void refreshToken(Context context, String uid, String uname, String region, DHHttpCallBack<?> callback) {
		post(context, DHUrl.refreshToken(context), form("refreshtoken").put("userid", uid).put("token", uname).put("region", region), callback);
	}

	public void guestLinkSso(Context context, int channel, String uid, String token, String memo, String cpdata, DHHttpCallBack<?> callback) {
		post(context, DHUrl.overseaGuestlinkThirdPartyUrl(context), form("guestlinksso").put("channel", String.valueOf(channel)).put("userid", uid).put("token", token).put("memo", memo).put("cpdata", cpdata), callback);
	}

	public void queryLinkedInfo(Context context, String uid, String token, String region, DHHttpCallBack<?> callback) {
		post(context, DHUrl.linkedInfoUrl(context), form("linkedinfo").put("userid", uid).put("token", token).put("region", region), callback);
	}

	/** 渠道登录校验：cpdata 为渠道登录的返回（json），发往调用方给出的 loginurl */
	public void loginCheck(Context context, int channelId, String cpdata, String loginurl, DHHttpCallBack<?> callback) {
		post(context, loginurl, form("logincheck").put("channel", String.valueOf(channelId)).put("cpdata", cpdata), callback);
	}

	/** 预登录校验：param 为 json，每个键作为一个表单字段 */
	public void tokenCheck(Context context, String param, DHHttpCallBack<?> callback) {
		Form form = new Form();
		form.put("appid", CacheManager.getString("dh_appId"));
		try {
			form.login(new JSONObject(param));
		} catch (Exception e) {
			Log.e("tokenCheck param: " + e);
		}
		post(context, DHUrl.getTokenCheckUrl(context), form, callback);
	}

	private static Form form(String action) {
		return new Form().put("action", action).put("appid", CacheManager.getString("dh_appId"));
	}

	@SuppressWarnings("unchecked")
	private static void post(Context context, String url, Form form, DHHttpCallBack<?> callback) {
		Log.d("APIHelper post " + url + " " + form.params.keySet());
		DHHttpUtils.post(context, url, form.params, (DHHttpCallBack<Object>) callback);
	}

	/** 表单参数；值为 null 的字段不发送 */
	private static class Form {
		final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

		Form put(String key, String value) {
			if (value != null) {
				params.put(key, value);
			}
			return this;
		}

		Form putAll(Map<String, String> data) {
			if (data != null) {
				for (Map.Entry<String, String> e : data.entrySet()) {
					put(e.getKey(), e.getValue());
				}
			}
			return this;
		}

		Form login(JSONObject json) {
			if (json != null) {
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					put(key, json.optString(key));
				}
			}
			return this;
		}
	}
}

/*
 * Drives QQ login and account linking through the Tencent SDK from one shared instance. init reads
 * the app id and channel id from framework metadata and creates the shared Tencent client. login
 * and link both start an authorization whose result arrives at qqloginListener, either directly or
 * through onActivityResult. On success the token is stored on the client and passed to loginCheck,
 * which sends it through LoginUtils as a channel login or, in link mode, as a link to the stored
 * account. Which listener is non-null, together with isLink, decides whether outcomes reach the
 * login listener or the link listener.
 */
package com.dalvadex.login.channel.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.utils.LoginUtils;
import com.google.gson.JsonObject;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQApi {
	private static QQApi instance = new QQApi();
	
	/**
	 * Shared by all calls and null until init finds a non-empty app id; login treats a null value
	 * after init as a missing configuration.
	 */
	private static Tencent mTencent;
	public static String appId;
	

	private QQApi() {
	}

	public static QQApi getInstance() {
		return instance;
	}

	public String sdkVersion(){
		return "3.5.1.lite";
	}
	
	private int qqChannelId;
	
	private LoginListener loginListener;
	private Activity mActivity;
	LinkListener linkListener;
	/**
	 * Handles both direct SDK results and results forwarded by onActivityResult. getString throws
	 * when any of the three keys is missing, so the catch only logs it and loginCheck is skipped
	 * without any listener being told. getUserInfo runs in every case that reaches doComplete.
	 */
	private IUiListener qqloginListener = new BaseUiListener() {
		protected void doComplete(JSONObject jObj) {
			try {
				String token = jObj.getString("access_token");
				String expires = jObj.getString("expires_in");
				String openId = jObj.getString("openid");
				
				if(!DHTextUtils.isEmpty(token) && !DHTextUtils.isEmpty(expires) && !DHTextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					loginCheck(token, openId);
				}
				
			} catch (Exception e) {
				new DHException(e).log();
			}
			getUserInfo();
		}
	};
	
	/**
	 * Only logs the nickname and the avatar URL. Errors and cancels are ignored and no listener is
	 * called, so the login outcome never depends on this request.
	 */
	private void getUserInfo() {
		QQToken token = mTencent.getQQToken();
		UserInfo mInfo = new UserInfo(mActivity, token);
		mInfo.getUserInfo(new IUiListener() {

			@Override
			public void onComplete(Object object) {
				JSONObject jb = (JSONObject) object;
				try {
					String name = jb.getString("nickname");
					String figureurl = jb.getString("figureurl_qq_2");

					Log.d("昵称:" + name);
					Log.d("头像:" + figureurl);
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onError(UiError uiError) {
				return;
			}

			@Override
			public void onCancel() {
				return;
			}

			@Override
			public void onWarning(int warningCode) {
				
			}
		});
	}

	// 初始化结束标识
	private boolean inited = false;
	
	// 是否初始化结束
	public boolean isInited() {
		return inited;
	}
	
	// 初始化
	public void init(Activity activity) {
		Log.d("初始化 qq SDK");
		mActivity = activity;
		
		Tencent.setIsPermissionGranted(true);
		
		Bundle metaData = DHFramework.getInstance().getConf(mActivity).DATA;
		appId = metaData.getString("qq_appId");
		// Falls back to 1126 when the metadata has no qq_channelId. The value is sent with every
		// channelLogin and channelLink call.
		qqChannelId = metaData.getInt("qq_channelId", 1126);
		// On an empty app id, mTencent keeps its earlier value, which is null on the first call,
		// so login reports the configuration failure.
		if(DHTextUtils.isEmpty(appId)) {
			inited = false;
			Log.d("未配置 QQ SDK 跳过");
			return;
		}
		
		mTencent = Tencent.createInstance(appId + "", mActivity);
		
		inited = true;
	}

	private boolean isLink = false;
	
	// 执行登录
	public void login(Activity activity, LoginListener loginListener) {

		mActivity = activity;
		this.loginListener = loginListener;
		// A non-null listener marks an ordinary login and clears link mode. link passes null, so
		// the flag it set survives into the callbacks.
		if (loginListener != null) {
			isLink = false;
		}
		
		// Lazily initializes the SDK when login is called before init. If the app id is missing,
		// mTencent is still null afterwards and the login ends with a failure.
		if (mTencent == null) {
			init(activity);
		}
		if (mTencent == null) {
			if (loginListener != null)
				loginListener.onLoginFail("未配置 QQ SDK");
			else if (isLink && linkListener != null)
				linkListener.onFail("未配置 QQ SDK");
			return;
		}
		// The toast is only a warning; the authorization below still starts.
		if (!mTencent.isQQInstalled(activity)) {
			DHUIHelper.ShowToast(mActivity, "当前设备未安装QQ客户端或者QQ客户端版本过老,请重新安装后再次尝试");
		}

		// Both branches build the same parameters. A valid session is logged out first, so
		// authorization always runs again and loginCheck receives a fresh token. Landscape restore
		// is requested only when the activity is locked to sensor landscape.
		if (!mTencent.isSessionValid()) {
			Map<String, Object> params = new HashMap<String, Object>();
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
			}
			params.put(Constants.KEY_SCOPE, "all");
			params.put(Constants.KEY_QRCODE, true);
			mTencent.login(activity, qqloginListener, params);
		} else {
			mTencent.logout(mActivity);
			Map<String, Object> params = new HashMap<String, Object>();
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
			}
			params.put(Constants.KEY_SCOPE, "all");
			params.put(Constants.KEY_QRCODE, true);
			mTencent.login(activity, qqloginListener, params);
		}
	}
	
	// 执行绑定
	public void link(Activity activity, LinkListener linkListener) {
		
		mActivity = activity;
		this.linkListener = linkListener;
		
		
		// The flag stays set until the next ordinary login clears it.
		isLink = true;
		login(activity, null);
	}

	String tokenId;

	// 登录成功后，服务器返回进行判断
	public void loginCheck(String access_token, String openid) {
		JsonObject obj = new JsonObject();
		obj.addProperty("access_token", access_token);
		obj.addProperty("openid", openid);

		Bundle metaData = DHFramework.getInstance().getConf(mActivity).DATA;

		Log.d("qq login openid : " + openid);

		// In link mode login was called with null, so loginListener is null here and only the link
		// branch below runs.
		if (loginListener != null) {
			AnalysisUtils.getInstance().trackLogin(mActivity, "qq");
			LoginUtils.getInstance().channelLogin(mActivity, obj.toString(), qqChannelId, new DHHttpCallBack<String>(mActivity) {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (loginListener != null)
						loginListener.onLoginFail("网络异常");
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (loginListener != null)
						loginListener.onLoginSuccess(t);
				}

			});

		}
		// Links QQ to the account from the last stored login result. When no result is stored, it
		// returns without calling linkListener. On success, reporting the outcome is left to
		// callbackGameLinkResult.
		if (isLink && linkListener != null) {
			String result = LoginUtils.getInstance().queryLoginResult(mActivity);
			if(DHTextUtils.isEmpty(result))
				return;
			LoginReturn tmp = DHJsonUtils.fromJson(result, LoginReturn.class);
			LoginUtils.getInstance().channelLink(mActivity, obj.toString(), qqChannelId, tmp.getAccountid(), tmp.getToken(),
					new DHHttpCallBack<String>(mActivity) {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (linkListener != null)
								linkListener.onFail("网络异常");
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							LoginUtils.getInstance().callbackGameLinkResult(mActivity, t, linkListener);
						}

					});

		}
	}

	/**
	 * Must be called from the host activity's result handler. Only the two listed request codes
	 * are handed to the SDK, which delivers them to qqloginListener along the same path as a
	 * direct login.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqloginListener);
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// Null or empty JSON responses end here with no listener callback, so the caller
			// receives neither success nor failure.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			Log.d("qq reponse success");
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Log.d("qq operate error: " + e.errorDetail);
			// In link mode loginListener is null, so errors and cancels go to the link listener.
			if (loginListener != null)
				loginListener.onLoginFail(e.errorDetail);
			else if (isLink && linkListener != null)
				linkListener.onFail(e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.d("qq operate cancel");
			if (loginListener != null)
				loginListener.onLoginCancel();
			else if (isLink && linkListener != null)
				linkListener.onCancel();
		}

		@Override
		public void onWarning(int warningCode) {

		}
	}

}

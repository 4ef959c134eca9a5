/*
 * Adapts the game-facing platform interface to DHSDKAPI for one channel, held as a single shared
 * instance. Init, login, pay, logout and exit each replace the stored activity and callback, and
 * onDestroy clears them. Every SDK listener answers through onDALVADEXResult, with the first
 * argument 0 for init, 1 for login and 2 for pay. A successful login rewrites the payload, copies
 * it into the shared login result and then offers optional cross-promotion UI. That UI is a float
 * view, a login-welfare dialog capped per day in SharedPreferences, or a download prompt, each
 * switched on by CacheManager flags.
 */
package com.dh.platform.channel.dianhunv2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackType;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.server.DHUrl;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.attracttraffic.DHAttractTraffic;
import com.dalvadex.attracttraffic.DHAttractTrafficLoginWelfareConfig;
import com.dalvadex.attracttraffic.DHAttractTrafficLoginWelfareDialog;
import com.dalvadex.attracttraffic.floatview.FloatAction;
import com.dalvadex.attracttraffic.floatview.FloatDisplay;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.SaveListener;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2dianhunv2 extends IDHPlatformUnion {
	/**
	 * The activity and callback are replaced by init, login, pay, logout and exit, and set to null
	 * by onDestroy. Listeners read the field when they fire, so a reply goes to whichever callback
	 * was stored most recently.
	 */
	private Activity                mActivity;
	private IDHSDKCallback          mDalvadexCallback;
	private DHPlatformGameUserInfo 	mGameUserInfo  = null;

	/**
	 * Stays -1 until init reads dh_appId from the config bundle; openUserCenter sends it as the
	 * appid parameter.
	 */
	private int     mAppId              = -1;

	/**
	 * Created eagerly; the private constructor makes getInstance the only way to reach it.
	 */
	private static final DHPlatform2dianhunv2 INSTANCE = new DHPlatform2dianhunv2();

	private DHPlatform2dianhunv2(){

	}

	@Override
	public void login(Activity activity, String channelName, IDHSDKCallback dalvadexCallback) {
		super.login(activity, channelName, dalvadexCallback);
	}

	public static DHPlatform2dianhunv2 getInstance() {
		return INSTANCE;
	}

	public DHPlatformGameUserInfo getCurrentGameUserInfo() {
		return mGameUserInfo;
	}

	@Override
	public String sdkVersion() {
		return "2.3.11.0";
	}

	/* CALLBACK START */
	@Override
	public void setDALVADEXCallback(IDHSDKCallback callback) {
		mDalvadexCallback = callback;
	}

	@Override
	public IDHSDKCallback getDALVADEXCallback() {
		return mDalvadexCallback;
	}
	/* CALLBACK END */
	/* GAME USER INFO START */
	@Override
	public void setGameUserInfo(Activity activity, String commity, DHPlatformGameUserInfo data) {
		// Stores the data on every call. Only CREATE_ROLE raises events, two of them ("CREATE" and
		// "CREATE_ROLE"); the other commands only store the data.
		mGameUserInfo = data;
		if (commity.equals(DHPlatformGameUserInfo.CREATE_ROLE)) {
			EventNotify.of(mActivity).on("CREATE", data);
			EventNotify.of(mActivity).on("CREATE_ROLE", data);
		} else if (commity.equals(DHPlatformGameUserInfo.LOGIN_GAME)) {
		} else if (commity.equals(DHPlatformGameUserInfo.LEVEL_UP)) {
		} else if (commity.equals(DHPlatformGameUserInfo.EXIT_GAME)) {
		}
	}
	/* GAME USER INFO END */

	@Override
	public void init(Activity activity, IDHSDKCallback callback) {
		mActivity           = activity;
		mDalvadexCallback      = callback;

		// mActivity has to be assigned first because the config lookup uses it.
		mAppId = DHFramework.getInstance().getConf(mActivity).DATA.getInt("dh_appId");

		// ConfigManager is initialised only when the cached permission flag is exactly "true"; a
		// missing value skips it.
		if ("true".equals(CacheManager.getString("user_perm_confirm"))) {
			ConfigManager.initApp(mActivity);
		}

		// The callback is handed to DHSDKAPI before its init, so the SDK already has it during
		// initialisation.
		DHSDKAPI.getInstance().setDALVADEXCallback(mDalvadexCallback);
		DHSDKAPI.getInstance().init(mActivity);
		EventNotify.of(mActivity).on("INIT",null);

		// Init is reported as successful as soon as DHSDKAPI.init returns, with no result check.
		mDalvadexCallback.onDALVADEXResult(0, 0, "init ok");
	}

	@Override
	public void login(final Activity activity, IDHSDKCallback callback) {
		// The callback is dereferenced right away for logging, so a null callback fails here
		// before the SDK login starts.
		mActivity = activity;
		mDalvadexCallback  = callback;
		Log.d("login:"+mDalvadexCallback.toString());

		DHSDKAPI.getInstance().login(mActivity,
				new LoginListener() {
					@Override
					public void onLoginSuccess(String data) {
						Log.d("onLoginSuccess");
						// result starts as the raw payload and is replaced by the rewritten JSON
						// when "logintype" or "userinfo" is present.
						String result = data;
						try {
							JSONObject jobj = DHJsonUtils.fromJson(result);

							// The toast is posted to the UI thread because the listener thread is
							// not known here.
							if(jobj.has("promptMessage")){
								final String promptMessage = jobj.getString("promptMessage");
								if(!TextUtils.isEmpty(promptMessage) && activity != null){
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, promptMessage, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}

							// A logintype of 10 becomes "LoginType_Quick_Visitor"; any other value
							// becomes "LoginType_Common". A non-numeric value counts as 0 under
							// optInt, for example.
							if(jobj.has("logintype")){
								if(jobj.optInt("logintype") == 10){
									jobj.remove("logintype");
									jobj.put("logintype","LoginType_Quick_Visitor");
								}else{
									jobj.remove("logintype");
									jobj.put("logintype","LoginType_Common");
								}
								result = jobj.toString();
							}

							// The userinfo value is replaced by its string form, so a nested
							// object reaches the game as a JSON string.
							if(jobj.has("userinfo")){
								try {
									final Object userinfo = jobj.get("userinfo");
									if(userinfo != null){
										String info = userinfo.toString();
										jobj.remove("userinfo");
										jobj.put("userinfo",info);
										result = jobj.toString();
									}
								}catch (Exception e){
									Log.d(e.toString());
								}
							}
						}catch (Exception e){
							Log.d(e.toString());
						}

						Log.e("mDalvadexCallback:"+mDalvadexCallback.toString());
						// Parsing again picks up the rewritten fields. If the block above threw,
						// result is still the raw payload and the fields are read from that.
						JSONObject loginDataObj	     = DHJsonUtils.fromJson(result);
						final String uid 		     = loginDataObj.optString("accountid");
						final String uname 	     	 = loginDataObj.optString("account");
						final String token 	 	     = loginDataObj.optString("token");
						final String loginType		 = loginDataObj.optString("logintype");
						final String region 	     = loginDataObj.optString("region");
						final String timestamp 		 = loginDataObj.optString("timestamp");
						final String sign 	 		 = loginDataObj.optString("sign");
						final String userinfo 	 	 = loginDataObj.optString("userinfo");

						//重置sgnCfg里的用户信息
						DHPlatformLoginResult sgnCfg = DHPlatform.getInstance().getSDKCfg().getLoginResult();
						// Cleared before filling so that no field from an earlier account
						// survives. guestid and mobileinfo are set to empty, which openUserCenter
						// reads for visitor logins.
						sgnCfg.clear();
						sgnCfg.token 	    = token;
						sgnCfg.logintype    = loginType;
						sgnCfg.guestid	    = "";
						sgnCfg.mobileinfo   = "";
						sgnCfg.account      = uname;
						sgnCfg.accountid    = uid;
						sgnCfg.timestamp 	= timestamp;
						sgnCfg.sign			= sign;
						sgnCfg.region 		= region;
						sgnCfg.userinfo 	= userinfo;

						// The game is told about the login before the promotion UI below is
						// considered.
						mDalvadexCallback.onDALVADEXResult(1, 0, result);

						judgeNeedShowAttractTrafficFloatView(activity);
						judgeNeedShowAttractTrafficUI(activity);
					}

					@Override
					public void onLoginFail(String data) {
						mDalvadexCallback.onDALVADEXResult(1, 1, data);
					}

					@Override
					public void onLoginCancel() {
						mDalvadexCallback.onDALVADEXResult(1, 1, "cancel");
					}

					@Override
					public void onLogoutSuccess() {
						// In this class, only this listener reports REQ_LOGIN_OUT.
						mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 0, "logout");
					}

				}
		);
	}

	private void judgeNeedShowAttractTrafficFloatView(Activity activity){
		// The float view is shown only when the cached flag is "true" or "1"; any other value, or
		// none, leaves it hidden.
		String show_attract_traffic = CacheManager.getString("showAttractTrafficFloatView");
		if( "true".equals(show_attract_traffic) || "1".equals(show_attract_traffic)) {
			String attract_traffic_float_config = CacheManager.getString("attractTrafficFloatConfig");
			String dev_id = CacheManager.getString("dev_id");
			FloatDisplay.getInstance().show(activity,dev_id,attract_traffic_float_config);
		}
	}

	/**
	 * Shows the login-welfare dialog when the flag is "true" or "1" and a config is cached. The
	 * counter is raised when the dialog is shown, not when it is clicked.
	 */
	public void judgeNeedShowAttractTrafficUI(final Activity activity){
		String show_attract_traffic = CacheManager.getString("showAttractTrafficLoginWelfare");
		if ("true".equals(show_attract_traffic) || "1".equals(show_attract_traffic)) {
			String attract_traffic_login_welfare_config = CacheManager.getString("attractTrafficLoginWelfareConfig");
			if (!TextUtils.isEmpty(attract_traffic_login_welfare_config)) {
				final DHAttractTrafficLoginWelfareConfig welfareConfig =
						DHAttractTrafficLoginWelfareConfig.fromJson(attract_traffic_login_welfare_config);
				// Checking before marking means the count reflects shows already made. With
				// oneDayTimes 3 and a count of 2, the dialog shows and the count becomes 3; the
				// next login that day sees 3 < 3 and stops.
				if (!canShowLoginWelfare(activity, welfareConfig)) {
					return;
				}
				markLoginWelfareShown(activity);
				DHAttractTrafficLoginWelfareDialog.show(
						activity,
						welfareConfig,
						new DHAttractTrafficLoginWelfareDialog.OnWelfareClickListener() {
							@Override
							public void onWelfareClick(DHAttractTrafficLoginWelfareConfig config) {
								handleLoginWelfareClick(activity, config);
							}
						}
				);
			}
		}
	}

	private boolean canShowLoginWelfare(Activity activity, DHAttractTrafficLoginWelfareConfig config) {
		if (activity == null || config == null) {
			return false;
		}
		// A limit of zero or less means no daily cap.
		if (config.oneDayTimes <= 0) {
			return true;
		}
		return getLoginWelfareShownTimes(activity) < config.oneDayTimes;
	}

	private int getLoginWelfareShownTimes(Activity activity) {
		return activity.getSharedPreferences("dh_attract_traffic_login_welfare", Context.MODE_PRIVATE)
				.getInt(getLoginWelfareTodayKey(), 0);
	}

	/**
	 * Read-then-write increment stored with apply, so the write is asynchronous.
	 */
	private void markLoginWelfareShown(Activity activity) {
		int times = getLoginWelfareShownTimes(activity);
		activity.getSharedPreferences("dh_attract_traffic_login_welfare", Context.MODE_PRIVATE)
				.edit()
				.putInt(getLoginWelfareTodayKey(), times + 1)
				.apply();
	}

	/**
	 * The key has the form times_<year>_<day-of-year>, so each calendar day starts a fresh count
	 * at 0.
	 */
	private String getLoginWelfareTodayKey() {
		Calendar calendar = Calendar.getInstance();
		return "times_" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * An installed target app is opened by deep link, or by its launch intent if the deep link
	 * fails. With no package name, or the app not installed, it falls back to the download prompt,
	 * labelled as coming from the welfare dialog.
	 */
	private void handleLoginWelfareClick(final Activity activity, DHAttractTrafficLoginWelfareConfig config) {
		if (activity == null || config == null) {
			return;
		}
		if (!TextUtils.isEmpty(config.packageName)
				&& DHAttractTraffic.isTargetInstalled(activity, config.packageName)) {
			// If the target has no launch intent either, nothing is opened.
			if (!openLoginWelfareTargetPage(activity, config)) {
				Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(config.packageName);
				if (launchIntent != null) {
					activity.startActivity(launchIntent);
				}
			}
			return;
		}
		judgeNeedShowAttractTrafficDownload(activity, "登录福利弹窗");
	}

	private boolean openLoginWelfareTargetPage(Activity activity, DHAttractTrafficLoginWelfareConfig config) {
		// Builds an ACTION_VIEW URI carrying the device id plus either an open-URL action or a
		// navigation-tab action.
		Uri.Builder builder = new Uri.Builder().scheme("shandianwanjs").authority("splash").path("/openwith");
		builder.appendQueryParameter("dhDeviceId", CacheManager.getString("dev_id"));
		// A non-empty jumpUrl takes priority; otherwise jumpNav is sent as the tab.
		if (!TextUtils.isEmpty(config.jumpUrl)) {
			builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENURL);
			builder.appendQueryParameter("url", config.jumpUrl);
		} else {
			builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENNAV);
			builder.appendQueryParameter("tab", config.jumpNav);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Restricting the intent to the target package keeps another app from handling the URI.
		intent.setPackage(config.packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Any Throwable from startActivity, such as no matching activity, becomes false so the
		// caller can try the launch intent.
		try {
			activity.startActivity(intent);
			return true;
		} catch (Throwable e) {
			Log.e("open login welfare target failed:" + e.toString());
			return false;
		}
	}

	public void judgeNeedShowAttractTrafficDownload(Activity activity,String from){
		String show_attract_traffic = CacheManager.getString("showAttractTrafficDownload");
		// Needs both the flag ("true" or "1") and a non-empty cached config. The from label is
		// passed through to DHAttractTraffic.show.
		if( "true".equals(show_attract_traffic) || "1".equals(show_attract_traffic)) {
			String attract_traffic_download_config = CacheManager.getString("attractTrafficDownloadConfig");
			if(!TextUtils.isEmpty(attract_traffic_download_config)){
				DHAttractTraffic.show(activity,attract_traffic_download_config,from);
			}
		}
	}

	@Override
	public void link(final Activity activity, IDHSDKCallback callback) {
		// Uses the stored mActivity and mDalvadexCallback; the activity and callback arguments are
		// ignored.
		DHSDKAPI.getInstance().link(mActivity, new LinkListener() {
			@Override
			public void onSuccess(String data) {
				mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LINK, 0, data);
			}

			@Override
			public void onFail(String data) {
				mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LINK, 1, data);
			}

			@Override
			public void onCancel() {
				mDalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LINK, 1, "cancel");
			}
		});
	}

	@Override
	public void pay(final Activity activity, final DHPlatformPayInfo dalvadexPayInfo, final IDHSDKCallback callback) {
		mActivity       = activity;
		mDalvadexCallback  = callback;

		Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
		// A missing openPay key counts as true; only an explicit false closes payment, with a (2,
		// 1, message) reply.
		boolean openPay = bundle.getBoolean("openPay",true);
		if(!openPay){
			mDalvadexCallback.onDALVADEXResult(2, 1, "充值系统已关闭");
			return;
		}
		final int appId = bundle.getInt("dh_appId");
		bundle.getBoolean("isCP", false);
		bundle.getBoolean("dh_eng");
		final int mainChannel =bundle.getInt("dh_mainchannel");
		final int secoChannel =bundle.getInt("dh_secochannel");
		PayInfo info = new PayInfo();
		// Numeric fields from the pay info are turned into strings by concatenating them with "".
		final String areaId = "" + dalvadexPayInfo.getAreaId();
		final String uid = dalvadexPayInfo.getUid();
		final String roleId = dalvadexPayInfo.getRoleId();
		final String price = "" + dalvadexPayInfo.getPrice();
		info.setAppId(appId);
		info.setAreaId(areaId);
		info.setUserId(uid);
		info.setRoleId(roleId);
		info.setPrice(price);
		info.setProId(dalvadexPayInfo.getProId());
		info.setProName(dalvadexPayInfo.getProName());
		info.setMemo(dalvadexPayInfo.getMemo());
		info.setMainChannel(mainChannel);
		info.setSecoChannel(secoChannel);
		info.setCurrency(dalvadexPayInfo.getCurrency());
		info.setRegion("" + dalvadexPayInfo.getRegion());
		info.setRemark(dalvadexPayInfo.getRemark());
		// The listener keeps the game's pay info so that a success can write the order id back
		// into it.
		DALVADEXPayCallback payCallback = new DALVADEXPayCallback();
		payCallback.mPayInfo = dalvadexPayInfo;
		info.setSdkClientOrder(dalvadexPayInfo.getSdkClientOrder());
		DHSDKAPI.getInstance().pay(mActivity, payCallback, info);
	}

	/**
	 * The float view is hidden before the SDK logout starts.
	 */
	@Override
	public void logout(Activity activity, IDHSDKCallback callback) {
		mActivity           = activity;
		mDalvadexCallback      = callback;

		if (FloatDisplay.isShowFloatView) {
			FloatDisplay.getInstance().hide(activity);
		}
		DHSDKAPI.getInstance().logout(mActivity);
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback callback) {
		mActivity 				= activity;
		mDalvadexCallback   		= callback;
		super.exit(activity, callback);
	}

	@Override
	public void execExtended(final Activity activity, String param, final IDHSDKCallback callback) {
		Log.d("execExtended");
		try{
			JSONObject object = new JSONObject(param);
			String type = object.optString("event_type");
			// event_type comes from optString, so a missing key yields "" and matches no case.
			// Unknown types do nothing, and malformed JSON is caught and printed.
			switch (type) {
				case "replaceAccount":
					String jsonStr = object.optString("jsonstring");
					// Replies go to this call's callback, not to mDalvadexCallback.
					final IDHSDKCallback mCallback = callback;
					Log.d("execExtended replaceAccount: " + jsonStr);
					DHSDKAPI.getInstance().save(activity, jsonStr, new SaveListener() {
						@Override
						public void onSuccess(String jsonStr) {
							mCallback.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 0, jsonStr);
						}

						@Override
						public void onFailure(String error) {
							mCallback.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, error);
						}
					});
					break;
				case "review":
					TapApi.getInstance().review(activity);
					break;
				case "showAttractTrafficDownload":
					// Logs an event before running the same download check the welfare dialog
					// uses, this time labelled as a game call.
					DHLogger.d("000000::SDK_CLIENT_SDW_GAME_OPEN_DOWNLOAD", "401", DHLogJson.Json().log("").toJson());
					judgeNeedShowAttractTrafficDownload(activity,"游戏调用");
					break;
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		// Uses the stored mActivity rather than the argument, so it is null unless init or login
		// ran earlier.
		DHSDKAPI.getInstance().onCreate(mActivity);
	}

	@Override
	public void onDestroy(Activity activity) {
		// The fields are cleared after the delegate call, so DHSDKAPI.onDestroy receives the
		// stored activity.
		DHSDKAPI.getInstance().onDestroy(mActivity);
		mActivity           = null;
		mDalvadexCallback      = null;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		DHSDKAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void openUserCenter(Activity activity) {
		DHPlatformLoginResult sgnCfg = DHPlatform.getInstance().getSDKCfg().getLoginResult();
		String userid;
		String username;
		// Visitor logins take guestid and mobileinfo for the user fields; other logins take
		// accountid and account.
		if (sgnCfg.logintype == "LoginType_Quick_Visitor") {
			userid = sgnCfg.guestid;
			username = sgnCfg.mobileinfo;
		} else {
			userid = sgnCfg.accountid;
			username = sgnCfg.account;
		}
		String token = sgnCfg.token;
		// The insertion order here does not fix the URL order; getUrlWithQueryString follows the
		// map's iteration order.
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
		params.put("appid", mAppId + "");
		params.put("userid", userid);
		params.put("username", username);
		params.put("token", token);
		params.put("logintype", sgnCfg.logintype);
		try {
			// The cached openUserCenter JSON must contain areaId. A page of "phone" adds an
			// encoded, lower-cased rd path. A missing key throws, so the error is logged and no
			// page opens.
			String _param = CacheManager.getString("openUserCenter");
			if (!TextUtils.isEmpty(_param)) {
				JSONObject param = new JSONObject(_param);
				params.put("areaId", param.getString("areaId"));
				if ("phone".equals(param.getString("page"))) {
					params.put("rd", URLEncoder.encode("/usercenter/TelBind.aspx", "UTF-8").toLowerCase());
				}
			}

			// The full passport URL with its query string is passed to WebViewActivity as the
			// dh_web_url extra.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("dh_web_url", getUrlWithQueryString(DHUrl.passportUrl(activity), params));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("openUserCenter exception:" + e.toString());
		}
	}


	/**
	 * 根据PHP的方式拼接url和参数
	 * @param url                   url接口
	 */
	public static String getUrlWithQueryString(String url, ConcurrentHashMap<String, String> params) {
		// Appends "?" and key=value pairs joined by "&", with values added unencoded. For example,
		// url u with {a=1, b=2} gives u?a=1&b=2, or the reverse pair order, depending on map
		// iteration. A null or empty map returns the url unchanged.
		StringBuilder newUrl = new StringBuilder();
		newUrl.append(url);
		if (params != null && params.keySet().size() > 0) {
			newUrl.append("?");
			Set<String> keys = params.keySet();
			int i = 0;
			for (String key : keys){
				newUrl.append(key);
				newUrl.append("=");
				newUrl.append(params.get(key));
				// The counter i keeps "&" off the final pair.
				if (i != keys.size() - 1) {
					newUrl.append("&");
				}
				i++;
			}
		}
		return newUrl.toString();
	}


	/**
	 * Converts the pay SDK's outcomes into onDALVADEXResult replies with first argument 2, read
	 * through the outer callback field at reply time.
	 */
	private class DALVADEXPayCallback extends PayListening {

		DHPlatformPayInfo mPayInfo;
		@Override
		public void OnSuccess(PayCallBackInfo callBackInfo) {
			super.OnSuccess(callBackInfo);

			// Only the game callback type counts as success. Give-up and failure reply with code
			// 1, and any other type sends no reply.
			if(callBackInfo.getCallBackType() == PayCallBackType.PayCallBackGame){

				try {
					JSONObject jsonObject = new JSONObject(callBackInfo.getResult());
					// The order id from the result JSON, or "" if absent, is stored on the game's
					// pay info before the PAY event. A parse error is printed and the event still
					// fires.
					mPayInfo.setDhorder(jsonObject.optString("orderId", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The PAY event carries the pay info together with the game user info last passed
				// to setGameUserInfo, which may be null.
				EventNotify.of(mActivity).on("PAY", new Object[] {mPayInfo, mGameUserInfo});
				mDalvadexCallback.onDALVADEXResult(2, 0, callBackInfo.getResult());
			} else if (callBackInfo.getCallBackType() == PayCallBackType.PayGiveUpOrder){
				mDalvadexCallback.onDALVADEXResult(2, 1, "give up order");
			} else if (callBackInfo.getCallBackType() == PayCallBackType.PayFailure){
				mDalvadexCallback.onDALVADEXResult(2, 1, callBackInfo.getResult());
			}
		}

		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			// The SDK's error message is forwarded as the failure text.
			mDalvadexCallback.onDALVADEXResult(2, 1, strMsg);
		}
	}
}

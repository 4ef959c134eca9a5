/*
 * Static helpers for an SDK platform layer on Android. They read the app label and
 * signing-certificate digests, keep the channel id, login type and last login result in
 * preferences through DHSPUtils, and resolve a channel implementation by class name. They also run
 * a periodic game heartbeat log, and build or open URLs and send a risk-control request. The
 * preference keys "channelID", "loginType" and "loginResult" tie each setter to its getter. The
 * static heartbeat flags are shared between the caller's thread and the Timer thread.
 */
package com.dh.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.entities.NativeLoginReturn;
import com.dh.server.DHUrl;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtils {
	/**
	 * Returns the trimmed application label, or "" after logging when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getAppName(Context context){
		PackageManager packMgr = context.getPackageManager();
		try {
			PackageInfo info = packMgr.getPackageInfo(context.getPackageName(),0);
			return info.applicationInfo.loadLabel(packMgr).toString().trim();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(e.getLocalizedMessage());
		}
		return "";
	}

	public static String getSignatureMd5(Context context) {
		try {
			// Both flags are requested so that pi.signatures is filled on older releases and
			// pi.signingInfo is filled on Android P and later.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES);
			Signature[] sigs;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				sigs = pi.signatures;
			} else {
				SigningInfo sinfo = pi.signingInfo;
				// getSigningCertificateHistory gives null for multi-signer APKs, so the current
				// signers are used instead.
				sigs = sinfo.getSigningCertificateHistory();
				if (null == sigs) {
					sigs = sinfo.getApkContentsSigners();
				}
			}

			// The result looks like a JSON array of quoted lowercase hex MD5 digests, one per
			// certificate, each 32 characters long because MD5 yields 16 bytes.
			StringBuilder outCerts = new StringBuilder();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			outCerts.append('[');
			for (Signature sig : sigs) {
				byte[] rawCert = digest.digest(sig.toByteArray());
				// A length above 1 means an entry already follows the '[', so commas appear only
				// between entries.
				if (outCerts.length() > 1) {
					outCerts.append(',');
				}
				outCerts.append('"');
				for (byte b : rawCert) {
					// Each byte becomes two hex characters, high nibble first. For example, 0x3C
					// gives 3 → '3', then 12 → 12 + 'a' - 10 = 'c'.
					int digit = ((b >> 4) & 0xf);
					outCerts.append((char) (digit < 10 ? digit + '0' : digit + 'a' - 10));
					digit = (b & 0xf);
					outCerts.append((char) (digit < 10 ? digit + '0' : digit + 'a' - 10));
				}
				outCerts.append('"');
			}
			outCerts.append(']');
			return outCerts.toString();
		} catch (Throwable e) {
			Log.e(e.getLocalizedMessage());
			return "";
		}
	}

	/**
	 * A channel id stored with setChannelId wins. Otherwise the configured dh_channelId is used,
	 * except that a configured 9999 falls back to 3000. A configured 42 with nothing stored
	 * returns 42.
	 */
	public static int getChannelId(Context ctx) {
		int channelId = DHFramework.getInstance().getConf(ctx).DATA.getInt("dh_channelId");
		int defaultValue = channelId;
		if (channelId == 9999) {
			defaultValue = 3000;
		}
		Log.d("channelId =========== "+channelId);
		return DHSPUtils.getInstance(ctx).getInt("channelID", defaultValue);
	}

	public static void setChannelId(Context ctx, int channelId) {
		DHSPUtils.getInstance(ctx).setInt("channelID", channelId);
	}

	public static void setLoginType(Context ctx, int loginType) {
		DHSPUtils.getInstance(ctx).setInt("loginType", loginType);
	}

	public static int getLoginType(Context ctx) {
		// Returns -2 until setLoginType has stored a value.
		return DHSPUtils.getInstance(ctx).getInt("loginType", -2);
	}

	/**
	 * When the input parses and has "userinfo", that value is re-stored as its JSON text. For
	 * example, {"userinfo":{"a":1}} becomes {"userinfo":"{\"a\":1}"}. Returns the preference
	 * write's result.
	 */
	public static boolean saveLoginResult(Context ctx, String loginResult) {
		try {
			JSONObject jobj = DHJsonUtils.fromJson(loginResult);
			if (jobj.has("userinfo")) {
				try {
					Object userInfo = jobj.get("userinfo");
					if (null != userInfo) {
						String jstr = userInfo.toString();
						jobj.remove("userinfo");
						jobj.put("userinfo", jstr);
						Log.d("save current login info: " + jobj.toString());
						return DHSPUtils.getInstance(ctx).setString("loginResult", jobj.toString());
					}
				} catch (Exception ex) {
					Log.d(ex.toString());
				}
			}
		} catch (Exception ex) {
			Log.d(ex.toString());
		}
		// Reached when there is no usable "userinfo" or when parsing throws. The raw input is then
		// stored unchanged, and clearLastLoginInfo relies on this path.
		return DHSPUtils.getInstance(ctx).setString("loginResult", loginResult);
	}


	public static boolean isPayLogcatEnabled() {
		String pay = CacheManager.getString("logcat_pay");
		// Only the exact cached string "true" enables this; null or any other value gives false.
		return "true".equals(pay);
	}

	public static boolean isLoginLogcatEnabled() {
		String login = CacheManager.getString("logcat_login");
		return "true".equals(login);
	}




	/**
	 * An empty cid becomes "test". The class is then resolved as
	 * com.dh.platform.channel.<cid>.DHPlatform2<cid>, so "test" gives
	 * com.dh.platform.channel.test.DHPlatform2test. Returns null when the singleton is not an
	 * IDHPlatformUnion.
	 */
	public static IDHPlatformUnion getChannelPlatform(String cid) {
		if(cid.equals("")){
			cid = "test";
			android.util.Log.d("DH_","母包默认使用测试渠道");
		}
		String channelClass = "DHPlatform2" + cid;
		String className = "com.dh.platform.channel." + cid + "." + channelClass;
		Object channelSingleton = DHHookUtils.getClassSingleton(className);
		if (channelSingleton instanceof IDHPlatformUnion) {
			return (IDHPlatformUnion) channelSingleton;
		} else {
			return null;
		}
	}

	public static String getLastLoginResult(Context ctx) {
		// Returns "" when nothing has been saved.
		String result = DHSPUtils.getInstance(ctx).getString("loginResult", "");
		Log.d("query last login info: " + result);
		return result;
	}

	public static boolean clearLastLoginInfo(Context ctx) {
		// Stores an empty string rather than removing the key, so getLastLoginResult returns ""
		// afterwards.
		return saveLoginResult(ctx, "");
	}


	/**
	 * 将 NativeLoginReturn 类型的登录返回值转为 LoginReturn 类型
	 * @param info 转换前的登录响应信息
	 * @return 转换后的登录响应结果
	 */
	public static LoginReturn toLoginReturn(NativeLoginReturn info) {
		// A null input still produces an empty LoginReturn, never null.
		LoginReturn newInfo = new LoginReturn();
		if (null != info) {
			newInfo.setAccount(info.getAccount());
			newInfo.setAccountid(info.getAccountid());
			// accountview is filled from the account, not from a separate source field.
			newInfo.setAccountview(info.getAccount());
			newInfo.setBindChannel(info.getBindChannel());
			newInfo.setLogintype(info.getLogintype());
			newInfo.setRegion(info.getRegion());
			newInfo.setSign(info.getSign());
			newInfo.setTimestamp(info.getTimestamp());
			newInfo.setToken(info.getToken());
			newInfo.setUserinfo(info.getUserinfo().toJson());
		}
		return newInfo;
	}

	/**
	 * heartbeatStarted makes startHeartbeat schedule at most one timer per process.
	 * heartbeatStopped is read by the timer task on every tick.
	 */
	private static boolean pendingFlag = false;
	private static boolean heartbeatStarted = false;
	private static boolean heartbeatStopped = false;

	/**
	 * 设置游戏心跳停止标志位
	 * @param stop 是否停止
	 */
	public static void setHeartbeatStopped(boolean stop) {
		// Only suppresses reporting. The timer keeps running, and reports resume once this is set
		// back to false.
		heartbeatStopped = stop;
		Log.d("设置停止心跳:" + (stop ? "true" : "false"));
	}

	/** 启动一个心跳日志，默认每分钟定时上报，可由动态配置调整间隔 */
	public static void startHeartbeat() {
		// Later calls do nothing, even after setHeartbeatStopped(true), so the interval cannot be
		// changed by calling again.
		if (!heartbeatStarted) {
			heartbeatStarted = true;
			// The default is 60000 ms. A cached dhGameHeartBeatInteval in milliseconds replaces
			// it, so "30000" reports every 30 seconds.
			long defaultTime = 1000 * 60;
			String dynamicTime = CacheManager.getString("dhGameHeartBeatInteval");
			if (!TextUtils.isEmpty(dynamicTime)) {
				defaultTime = Long.parseLong(dynamicTime);
				Log.d("发现动态配置心跳间隔："+defaultTime);
			}
			// The task runs on the Timer's own background thread, first with no delay and then at
			// each interval.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					boolean isLoginGameServer = DHPlatform.isLoginGameServer();
					// Reports only while the stop flag is clear and the player is logged in to the
					// game server. Otherwise it just logs the skip.
					if (!heartbeatStopped && isLoginGameServer) {
						String jsonStr = DHLogJson.Json()
								.data("zid", DHPlatform.getGameUserInfo().getZoneId())
								.data("sid", DHPlatform.getGameUserInfo().getAreaId() + "")
								.data("role_id", DHPlatform.getGameUserInfo().getRoleId())
								.data("is_login", "1").toJson();
						Log.d("游戏心跳开始上报:" + jsonStr);
						DHLogger.log("ttl", "101", jsonStr);
					} else {
						Log.d("切后台或游戏登出，停止游戏心跳上报");
					}
				}
			},0,defaultTime);
		}
	}

	/**
	 * 隐藏SVIP（某些渠道的限制）
	 */
	public static void hideVipPlugin(Activity activity, IDHSDKCallback dalvadexCallback) {
		String channelId = CacheManager.getString("dh_channelId");
		String openSvip = CacheManager.getString("dh_openSvip");
		// Dispatches only when the cached channel id equals the value checked here and dh_openSvip
		// is exactly "true".
		if("1058".equals(channelId) && "true".equals(openSvip)){
			JSONObject obj = new JSONObject();
			try {
				obj.put("unionsdk_type","platform");
				obj.put("plugin_type","tools");
				obj.put("event_type","hideVip");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The three-field JSON payload and the caller's callback are handed to PluginsManager
			// under the "DHPlatform2" name.
			PluginsManager.dispatchDetailPlugin(activity,"DHPlatform2",obj.toString(),true,dalvadexCallback,null);
		}
	}

	public static boolean openMiniProgram(Context context, String miniUrl) {
		// Returns false without trying when the context is null or the URL is empty.
		if ((context == null)||TextUtils.isEmpty(miniUrl)) {
			return false;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(miniUrl));
			// NEW_TASK lets a non-Activity context start the view activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			DHUIHelper.ShowToast(context, "未安装微信，无法跳转");
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}

	//设置完整的URL
	public static String addChannelInfoToUrl(String url) {
		String appId = DALVADEXHelper.query("dh_appId");
		String channelId = DALVADEXHelper.query("dh_channelId");
		String mainChannel = DALVADEXHelper.query("dh_mainchannel");
		String secoChannel = DALVADEXHelper.query("dh_secochannel");

		String desUrl = url;
		try {
			Uri uri = Uri.parse(url);
			String sourceAppId = uri.getQueryParameter("appid");
			String sourceChannelId = uri.getQueryParameter("channel_id");
			String sourceMainChannel = uri.getQueryParameter("main_channel");
			String sourceSubChannel = uri.getQueryParameter("sub_channel");

			// An empty string here means the parameter already exists, so nothing is added for it.
			sourceAppId = TextUtils.isEmpty(sourceAppId) ? "&appid=" + appId : "";
			sourceChannelId = TextUtils.isEmpty(sourceChannelId) ? "&channel_id=" + channelId : "";
			sourceMainChannel = TextUtils.isEmpty(sourceMainChannel) ? "&main_channel=" + mainChannel : "";
			sourceSubChannel = TextUtils.isEmpty(sourceSubChannel) ? "&sub_channel=" + secoChannel : "";

			// A URL without a query gets "?", so each added pair can start with "&" whether or not
			// a query already existed.
			if(!desUrl.contains("?")){
				desUrl += "?";
			}
			desUrl += sourceAppId + sourceChannelId + sourceMainChannel + sourceSubChannel;

			String oriContainIsTest = uri.getQueryParameter("isTest"); //默认为0，线上环境
			String isTestParam = "&isTest=0";
			String dh_eng = CacheManager.getString("dh_eng");
			if("true".equals(dh_eng)){
				isTestParam = "&isTest=1";
			}
			isTestParam = TextUtils.isEmpty(oriContainIsTest) ? isTestParam : "";
			desUrl += isTestParam;
		}catch (Exception e){
			Log.e("addChannelInfoToUrl exception:"+url+","+e.toString());
		}
		return desUrl;
	}


	public static void requestRiskControl(final Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sdk_ver", CacheManager.getString("dh_packtool_version"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint comes from DHUrl with sdk_ver. A millisecond timestamp is appended so each
		// request URL differs.
		String url = DHUrl.queryUrl(context, "riskControl", jsonObject);
		url += "?time=" + System.currentTimeMillis();
		Log.d("风控url:" + url);
		// Posts with no body parameters. Success and failure are only logged.
		DHHttpUtils.post(context, url, null, new DHHttpCallBack<String>(context, false) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The base class handling runs before the failure is logged.
				super.onFailure(t, errorNo, strMsg);
				Log.d("风控失败：" + errorNo + "," + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.d("风控成功：" + t);
			}
		});
	}
}

/*
 * Exposes login, account-storage and device queries to page script in a WebView, as methods the
 * page calls by name once this bridge is attached. Most methods hand straight off to singleton
 * helpers (DHLoginSDKHelper, DBUserHelper, EmulatorLoginHelper, DHPlatform2dianhun) and return
 * their results as JSON strings, using an empty string rather than null when nothing is found.
 * Account binding results from the page go to the parent bridge first and are then recorded
 * locally through addUser. Social logins take two steps in a fixed order: choose the union
 * channel, then start the union login.
 */
package com.dh.platform.channel.dianhun;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.emulatorsdk.EmulatorLoginHelper;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dalvadex.login.common.db.DBUserHelper;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dh.loginsdk.entities.AppPackInfo;
import com.dh.loginsdk.login.KDLoginHelper;
import com.dh.loginsdk.utils.AndroidUtlis;
import com.dh.logsdk.log.Log;
import com.dh.platform.JsBridge;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.utils.PlatformUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 国内JS方法类
 */
public class DHDomesticJs extends JsBridge {
	public DHDomesticJs(Context context, WebView webView, WebCloseCallback callback) {
		super(context, webView, callback);
	}

	/**
	 * 返回登录配置文件
	 */
	@JavascriptInterface
	public String getLoginConfig(){
		// The config object serializes itself, using the context held by the parent bridge.
		return DHLoginSDKHelper.getInstance().getLoginSDKConfig().toJson(mContext);
	}

	/**
	 * 返回安卓设备唯一物理值
	 */
	@JavascriptInterface
	public String getUniqueValue(){
		return DHLoginSDKHelper.getInstance().getUniqueValue(mContext);
	}

	/**
	 * 关闭WebView
	 */
	@JavascriptInterface
	public void closeWebView(){
		DHLoginSDKHelper.getInstance().closeDialog();
	}

//-------------------------------------------
// 账号管理相关代码
//-------------------------------------------
	/**
	 * 查找本机用户
	 * @return 以json方式返回
	 */
	@JavascriptInterface
	public String findUser(){
		// A null list gives "" while an empty list serializes to "[]", so the page can tell these
		// two cases apart.
		List<UserInfo> list = DBUserHelper.getIntance().find(mContext);
		if (list != null){
			Gson gson = new Gson();
			return gson.toJson(list);
		}
		return "";
	}

	/**
	 * 根据UID查找用户是否存在
	 * @param uid 注册用户唯一ID
	 * @return 以json方式返回，不查到返回""
	 */
	@Override
	@JavascriptInterface
	public String findUserById(String uid){
		// Returns "" when no row has this uid, so script must test for an empty string, not null.
		UserInfo info = DBUserHelper.getIntance().findUserById(mContext, uid);
		if (info != null){
			Gson gson = new Gson();
			return gson.toJson(info);
		}
		return "";
	}

	/**
	 * 新增用户信息
	 * @param uid 注册用户唯一ID
	 * @param uname 登录账号
	 * @param token 用户token
	 * @return 是否添加成功
	 */
	@JavascriptInterface
	public boolean addUser(String uid,String uname,String token){
		Log.d("add User, uid:"+uid+", uname:"+uname);
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(uid);
		userInfo.setUname(uname);
		userInfo.setToken(token);
		// The save time is stamped here from the device clock in milliseconds; the page does not
		// supply it.
		userInfo.setTime(System.currentTimeMillis());
		return DBUserHelper.getIntance().add(mContext, userInfo);
	}

	/**
	 * 保存用户数据
	 * @param jobj json数据：
	 * 		uid:注册用户唯一ID
	 * 		uname:登录账号
	 * 		token:用户token
	 * @return 是否添加成功
	 */
	@JavascriptInterface
	public boolean saveUser(String jobj){
		// Unlike addUser, no time is stamped here, so the record keeps whatever time the JSON
		// carries.
		UserInfo userInfo = DHJsonUtils.fromJson(jobj, UserInfo.class);
		Log.d(userInfo.toString());
		return DBUserHelper.getIntance().add(mContext, userInfo);
	}

	/**
	 * 删除一个用户的信息
	 * @param uid 需要删除用户的ID
	 */
	@JavascriptInterface
	public void deleteUser(String uid){
		DBUserHelper.getIntance().delete(mContext, uid);
	}

	/**
	 * 删除所有用户信息
	 */
	@JavascriptInterface
	public void deleteAllUser(){
		DBUserHelper.getIntance().deleteAll(mContext);
	}


//-------------------------------------------
// 台机连相关登录代码
//-------------------------------------------
	/**
	 * 获取台机连已登录的账号列表
	 * @return json列表对象：手机号1,手机号2, ... ,手机号n；如果没有，返回""
	 */
	@JavascriptInterface
	public String getTjlAccounts(){
		List<String> accounts = DHLoginSDKHelper.getInstance().getTjlAccounts();
		// A null list becomes "", matching the other lookups.
		if (accounts == null)
			return "";
		Gson gson = new Gson();
		return gson.toJson(accounts);
	}

	/**
	 * 台机连快速登录
	 * @param account	手机号
	 */
	@JavascriptInterface
	public void quickTjlLogin(String account){
		DHLoginSDKHelper.getInstance().quickTjlLogin(account);
	}

//-------------------------------------------
// 酷动相关登录代码
//-------------------------------------------
	/**
	 * 酷动登录
	 */
	@JavascriptInterface
	public void kdLogin(){
		KDLoginHelper.getInstance().authorise(mContext);
	}

//-------------------------------------------
// 其他
//-------------------------------------------
@Override
	@JavascriptInterface
	public String getAppInfoByPackageName(String packageName) {
		// Copies only package name, version name and version code into AppPackInfo; an unknown
		// package gives "".
		PackageInfo packInfo = AndroidUtlis.getAppInfoByPackageName(mContext, packageName);
		if (packInfo != null){
			AppPackInfo appPackInfo = new AppPackInfo();
			appPackInfo.setPackageName(packInfo.packageName);
			appPackInfo.setVersionName(packInfo.versionName);
			appPackInfo.setVersionCode(packInfo.versionCode);

			return appPackInfo.toJson();
		}

		return "";
	}

	@JavascriptInterface
	public void getOnLinePlayer(){
		EmulatorLoginHelper.getInstance().getOnlinePlayer(mContext);
	}

	@JavascriptInterface
	public void getPlayerSession(int guid){
		EmulatorLoginHelper.getInstance().getPlayerSession(mContext, guid);
	}

	@Override
	@JavascriptInterface
	public boolean checkWeiXinEnvironment() {
		// Reports only whether the hard-coded package is installed on the device.
		return DHAndroidUtils.isPackegeInstalled(mContext, "com.tencent.mm");
	}


	/**
	 * Uses the channel chosen by updateUnion just before. On result code 0 the login dialog is
	 * closed and the result is forwarded to the platform's stored callback; any other code is
	 * dropped here and not forwarded.
	 */
	private void unionLogin() {
		DHPlatform2dianhun.getInstance().unionLogin(new IDHSDKCallback() {
			@Override
			public void onDALVADEXResult(int requestCode, int resultCode, String message) {
				if (resultCode == 0) {
					DHLoginSDKHelper.getInstance().getDialogLoginHelper().closeDialog(true);
					DHPlatform2dianhun.getInstance().mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, message);
				}
			}
		});
	}

	@JavascriptInterface
	public void QQLogin() {
		// updateUnion must run before unionLogin so the login uses this channel; the WeChat and
		// Weibo methods keep the same order.
		DHPlatform2dianhun.getInstance().updateUnion(PlatformUtils.getChannelPlatform("qq"));
		unionLogin();
	}

	@JavascriptInterface
	public void WeiXinLogin() {
		DHPlatform2dianhun.getInstance().updateUnion(PlatformUtils.getChannelPlatform("wechat"));
		unionLogin();
	}

	@JavascriptInterface
	public void WeiBoLogin() {
		DHPlatform2dianhun.getInstance().updateUnion(PlatformUtils.getChannelPlatform("sina"));
		unionLogin();
	}

	@Override
	@JavascriptInterface
	public float getDensity(){
		// Density is the dp-to-pixel scale, e.g. 3.0 where 1dp is drawn as 3px.
		return mContext.getResources().getDisplayMetrics().density;
	}


	@JavascriptInterface
	public boolean isLoginOut() {
		// Reads a static flag on the helper, so every bridge instance sees the same value.
		return DHLoginSDKHelper.isLogout;
	}


	/**
	 * 实名认证成功回调
	 */
	@JavascriptInterface
	public void realNameAuthResult(String value){

		Log.d("realNameAuthResult:" + value);
         // The value is only logged; the follow-up is left to checkRealName.
         DHAntiAddictHelper.getInstance().checkRealName();
	}

	@Override
	@JavascriptInterface
	public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token, String logintype, String sign, String memo, String accountview, String userinfo) {
		// The parent handles the bind first; its return value is ignored and true is always
		// returned.
		super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, userinfo);
		// Visitor logins are stored under the guest id with mobileinfo as the name; every other
		// login type uses accountid and account.
		if("LoginType_Quick_Visitor".equals(logintype)){
			addUser(guestid,mobileinfo,token);
		}else{
			addUser(accountid,account,token);
		}
		return true;
	}

	@Override
	@JavascriptInterface
	public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token, String logintype, String sign, String memo, String accountview, String timestamp, String userinfo) {
		// Same as the ten-argument form; timestamp goes only to the parent, and the stored record
		// still gets the device time from addUser.
		super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, timestamp, userinfo);
		if("LoginType_Quick_Visitor".equals(logintype)){
			addUser(guestid,mobileinfo,token);
		}else{
			addUser(accountid,account,token);
		}
		return true;
	}
}

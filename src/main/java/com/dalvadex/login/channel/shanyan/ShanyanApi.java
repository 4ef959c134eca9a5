/*
 * Wraps a one-tap phone-number login plugin that is looked up by class name when the singleton is
 * built. init asks the plugin for the device's number information and keeps it in phoneInfo, which
 * the getters read. doLogin gets an authorization result from the plugin and passes it to
 * LoginUtils.shanyanLogin, whose HTTP outcome goes to the stored login listener. If the lookup
 * yields null, both init and doLogin return without calling any listener.
 */
package com.dalvadex.login.channel.shanyan;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanApi {

	private static ShanyanApi mShanyanApi = new ShanyanApi();
	private LoginListener mLoginListener;
	private IDHPlatform mPlatform;
	

	/**
	 * Runs once during static initialization, so mPlatform is always null here and the lookup
	 * always runs.
	 */
	private ShanyanApi() {
		if (mPlatform == null) {
			mPlatform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel.shanyan.DHPlatform2shanyan");
			}
	}

	public static ShanyanApi getInstance() {
		return mShanyanApi;
	}
	private JSONObject phoneInfo;

	/**
	 * 初始化闪验，保存返回的本机号码信息
	 * 
	 * @param activity
	 * @param messageListener
	 * 
	 */
	public void init(final Activity activity,final MessageListener messageListener) {
		if (mPlatform != null)
			mPlatform.init(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int type, int resCode, String content) {
					// A resCode of 0 means success. messageListener is notified after phoneInfo
					// is parsed, so getters called inside onSuccess see the new value.
					if (0 == resCode) {

						try {
							// content carries a code and a result string, and result is itself
							// JSON with the number information. If content is not JSON, only a
							// stack trace is printed and messageListener is never called.
							JSONObject jsonObjects = new JSONObject(content);
							int code=jsonObjects.optInt("code");
							String result=jsonObjects.optString("result");
							try {

								phoneInfo = new JSONObject(result);
							
							} catch (
									JSONException e) {
								// Resetting to null makes every getter return an empty string
								// instead of data from an earlier init. onSuccess is still called
								// with the raw result.
								phoneInfo=null;
								new DHException(e).log();
							}
							messageListener.onSuccess(code,result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						messageListener.onFail(content);
					}

				}
			});
	}

	/**
	 * Maps the carrier code to a Chinese carrier name; for example, "CUCC" gives 中国联通. An unknown
	 * code, a missing code or a null phoneInfo gives an empty string. optString returns "" for a
	 * missing key, so the switch never receives null.
	 */
	public String getTelecom() {
		String res = "";
		if (phoneInfo != null) {

			String s = phoneInfo.optString("telecom");
			switch (s) {
			case "CMCC":
				res = "中国移动";
				break;
			case "CTCC":
				res = "中国电信";
				break;
			case "CUCC":
				res = "中国联通";

				break;
			}

		}
		return res;

	}

	public String getProtocolUrl() {
		if (phoneInfo == null)
			return "";
		return phoneInfo.optString("protocolUrl");
	}

	public String getNumber() {
		if (phoneInfo == null)
			return "";
		return phoneInfo.optString("number");
	}

	public String getProtocolName() {
		if (phoneInfo == null)
			return "";
		return phoneInfo.optString("protocolName");
	}

	// 登录
	public void doLogin(final Activity activity, final LoginListener loginListener) {
		Log.d("闪验拉起授权开始");
		// The HTTP callbacks read this field rather than the parameter, so a later doLogin sends a
		// still-pending result to the newer listener.
		mLoginListener = loginListener;
		if (mPlatform != null)
			mPlatform.login(activity, new IDHSDKCallback() {
				@Override
				public void onDALVADEXResult(int type, int resCode, String result) {
					if (resCode == 0) {
						AnalysisUtils.getInstance().trackLogin(activity,"flashlogin");
						
						Log.d("闪验拉起电魂登录");
						LoginUtils.getInstance().shanyanLogin(activity, result, new DHHttpCallBack<String>(activity) {
							
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								if (mLoginListener != null)
									mLoginListener.onLoginSuccess(result);
							}

							@Override
							public void onFailure(Throwable error, int errorNo, String errorMsg) {
								super.onFailure(error, errorNo, errorMsg);
								if (mLoginListener != null)
									mLoginListener.onLoginFail(errorMsg);
							} 
						});
					} else {
					// A non-zero resCode is reported as a fixed message to the listener passed to
					// this call, and the server is not contacted.
					loginListener.onLoginFail("闪验拉起授权token失败");
					}
				}
			});
	}

}

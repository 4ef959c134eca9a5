/*
 * Holds the fields of a login response as public strings, and decides from them whether a session
 * exists. isLogin accepts either of two field pairs, so a guest session and an account session are
 * both recognised. clear resets every field to its default, so isLogin returns false afterwards.
 */
package com.dh.platform.entities;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

/**
 * 登录返回
 */
public class DHPlatformLoginResult {
	public String accountid = "";
	public String account = "";
	public String guestid = "";
	public String token = "";
	public String logintime = "";
	public String logintype = "";
	public String mobileinfo = "";
	public String sign = "";
	public String timestamp = "";
	public String memo = "";
	public String accountview = "";
	public String bindChannel = "";
	public String region = "";
	public String userinfo = null;
	public String channelType = "";

	/**
	 * Restores the same defaults the field initialisers set: "" for every field except userinfo,
	 * which goes back to null.
	 */
	public void clear() {
		accountid = "";
		account = "";
		guestid = "";
		token = "";
		logintime = "";
		logintype = "";
		mobileinfo = "";
		sign = "";
		timestamp = "";
		memo = "";
		accountview = "";
		bindChannel = "";
		region = "";
		userinfo = null;
		channelType = "";
	}

	public boolean isLogin() {
		// Writes the non-identifying fields to the verbose log.
		Log.v("logintype=" + logintype + ", logintime=" + logintime + ", region=" + region
				+ ", channelType=" + channelType);
		// A guest session needs both guestid and mobileinfo to be non-empty. An account session
		// needs both accountid and token. For example, guestid "g1" with an empty mobileinfo still
		// passes if accountid and token are both set.
		boolean isGuestLogin = !DHTextUtils.isEmpty(guestid) && !DHTextUtils.isEmpty(mobileinfo);
		boolean isAccountlogin = !DHTextUtils.isEmpty(accountid) && !DHTextUtils.isEmpty(token);
		Log.v("isGuestLogin: " + isGuestLogin + ", isAccountLogin: " + isAccountlogin);
		return isGuestLogin || isAccountlogin;
	}

	/**
	 * Prints every field, including token and sign, in declaration order.
	 */
	@Override
	public String toString() {
		return "DHPlatformLoginResult [accountid=" + accountid + ", account=" + account
				+ ", guestid=" + guestid + ", token=" + token + ", logintime="
				+ logintime + ", logintype=" + logintype + ", mobileinfo="
				+ mobileinfo + ", sign=" + sign + ", timestamp=" + timestamp
				+ ", memo=" + memo + ", accountview=" + accountview
				+ ", bindChannel=" + bindChannel + ", region=" + region
				+ ", userinfo=" + userinfo + ", channelType=" + channelType
				+ "]";
	}

}

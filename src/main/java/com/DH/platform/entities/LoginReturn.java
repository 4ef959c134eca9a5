/*
 * Holds a login response with getters and setters, and derives three things from it.
 * getLoginTypeCode turns the logintype string into an int, and isGuest compares that code with 10.
 * getShowAccount picks the first usable name in a fixed fallback order. bindChannel holds a list
 * of AccountBean entries and starts as null.
 */
package com.dh.platform.entities;

import android.text.TextUtils;

import com.dh.logsdk.log.Log;

import java.util.List;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class LoginReturn extends ObjectJson {
	private String token = "";
	private String account = "";
	private String accountid ="";
	private String sign = "";
	private String timestamp = "";
	private String region = "";
	
	private String accountview ="";
	
	/**
	 * Unlike the other strings, logintype and userinfo have no initialiser and start as null.
	 */
	private String logintype;
	private String userinfo;// String格式的userinfo
	
	private List<AccountBean> bindChannel = null;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getAccountview() {
		return accountview;
	}

	public void setAccountview(String accountview) {
		this.accountview = accountview;
	}
	
	public List<AccountBean> getBindChannel() {
		return bindChannel;
	}

	public void setBindChannel(List<AccountBean> bindChannel) {
		this.bindChannel = bindChannel;
	}
	
	/**
	 * Parses logintype as an integer. A null or non-numeric value, for example "abc", throws
	 * inside the try and leaves 0, except the literal "LoginType_Quick_Visitor", which maps to 10.
	 * The type string and the resulting code are logged at info level on every call.
	 */
	public int getLoginTypeCode(){
		int code = 0;
		try {
			code = Integer.valueOf(logintype);
		} catch (Exception e) {
			//转换出错，这里只判断字符串形式的游客类型
			if("LoginType_Quick_Visitor".equals(logintype)){
				code = 10;
			}
		}
		Log.i(logintype +":"+ code);
		return code;
	}
	
	public String getLogintype() {
		return logintype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}


	/**
	 * 是否是游客
	 */
    public boolean isGuest() {
        // True for logintype "10" or "LoginType_Quick_Visitor", because both yield code 10.
        return getLoginTypeCode() == 10;
    }

	/**
	 * Falls back from accountview to account to accountid, skipping any that is empty or the
	 * literal text "null". For example, accountview "null" with account "" returns accountid.
	 * accountid itself is returned unchecked.
	 */
	public String getShowAccount() {
		String reStr = accountview;

		if (TextUtils.isEmpty(reStr) || "null".equals(reStr)) {
			reStr = account;
		}

		if (TextUtils.isEmpty(reStr) || "null".equals(reStr)) {
			reStr = accountid;
		}
		return reStr;
	}
}

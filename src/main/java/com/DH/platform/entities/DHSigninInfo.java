package com.dh.platform.entities;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 最近登录记录（SigninDb 的 DHSigninInfo 表），以 uid 为主键。
 */
public class DHSigninInfo {

	@Id
	private String uid;
	private String uname;
	private String token;
	private String accountview;
	private String region;
	private long time;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUname() { return uname; }
	public void setUname(String uname) { this.uname = uname; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getAccountview() { return accountview; }
	public void setAccountview(String accountview) { this.accountview = accountview; }
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }

	@Override
	public String toString() {
		return "DHSigninInfo{uid=" + uid + ", uname=" + uname + ", accountview=" + accountview + ", region=" + region + ", time=" + time + "}";
	}
}

package com.dh.platform.entities;

import com.google.gson.JsonObject;

import java.util.List;

import net.tsz.afinal.db.sqlite.ObjectJson;

/**
 * 原生登录接口的返回，userinfo 为 json 对象（LoginReturn 中为其字符串），由 PlatformUtils.toLoginReturn 转换。
 */
public class NativeLoginReturn {
	private String token = "";
	private String account = "";
	private String accountid = "";
	private String sign = "";
	private String timestamp = "";
	private String region = "";
	private String logintype;
	private JsonObject userinfo;
	private List<AccountBean> bindChannel = null;

	public String getToken() { return token; }
	public String getAccount() { return account; }
	public String getAccountid() { return accountid; }
	public String getSign() { return sign; }
	public String getTimestamp() { return timestamp; }
	public String getRegion() { return region; }
	public String getLogintype() { return logintype; }
	public List<AccountBean> getBindChannel() { return bindChannel; }

	public UserInfo getUserinfo() {
		return new UserInfo(userinfo);
	}

	/** userinfo 对象，toJson 给出其 json 文本（无 userinfo 时为空串）。 */
	public static class UserInfo extends ObjectJson {
		private final transient JsonObject json;

		UserInfo(JsonObject json) {
			this.json = json;
		}

		@Override
		public String toJson() {
			return json == null ? "" : json.toString();
		}
	}
}

package com.dh.loginsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The legacy login page's answer (the same fields as the login server's datum).
 */
public class LoginReturn {
    private String token = "";
    private String account = "";
    @SerializedName("accountid")
    private String accountId = "";
    private String guestid = "";
    @SerializedName("mobileinfo")
    private String mobileInfo = "";
    @SerializedName("logintype")
    private String loginType = "";
    private String timestamp = "";
    private String sign = "";
    private String region = "";
    private String userinfo = "";

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getGuestid() { return guestid; }
    public void setGuestid(String guestid) { this.guestid = guestid; }
    public String getMobileInfo() { return mobileInfo; }
    public void setMobileInfo(String mobileInfo) { this.mobileInfo = mobileInfo; }
    public String getLoginType() { return loginType; }
    public void setLoginType(String loginType) { this.loginType = loginType; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getUserinfo() { return userinfo; }
    public void setUserinfo(String userinfo) { this.userinfo = userinfo; }
}

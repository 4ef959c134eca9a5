package com.dalvadex.login.common.db.entities;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One saved account of the login history (table DHUserInfo, keyed by uid).
 */
@Table(name = "DHUserInfo")
public class UserInfo {
    @Id
    private String uid;
    private String uname;
    private String token;
    private long time;
    private int loginType;
    private String accountView;
    private String region;
    private String userinfo;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getAccountView() { return accountView; }
    public void setAccountView(String accountView) { this.accountView = accountView; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getUserinfo() { return userinfo; }
    public void setUserinfo(String userinfo) { this.userinfo = userinfo; }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", uname=" + uname + ", loginType=" + loginType + ", accountView=" + accountView + ", time=" + time + "}";
    }
}

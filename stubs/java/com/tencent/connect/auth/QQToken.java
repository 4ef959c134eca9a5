// Stand-in for QQ's open SDK (com.tencent.connect.auth.QQToken): the app id, access token and openid.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeInMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
    public String getAccessToken() { return accessToken; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }

    public void setAccessToken(String token, String expiresInSeconds) {
        this.accessToken = token;
        long seconds = 0;
        try { seconds = Long.parseLong(expiresInSeconds); } catch (Exception ignored) { }
        this.expireTimeInMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeInMillis;
    }
}

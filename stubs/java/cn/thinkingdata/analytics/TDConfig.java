// Stands for the analytics SDK's (cn.thinkingdata, not served) instance config: app token, its
// receiver's address (a setting: the local stand-in server) and the auto-push switch.
package cn.thinkingdata.analytics;

public class TDConfig {
    public final String mToken;
    public final String mServerUrl;
    public boolean mEnableAutoPush;

    public TDConfig(String token, String serverUrl) {
        this.mToken = token;
        this.mServerUrl = serverUrl;
    }
}

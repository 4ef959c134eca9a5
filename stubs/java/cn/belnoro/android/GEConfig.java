// Stands for the analytics SDK's (cn.belnoro.android, not served) instance config: app token, mode
// and its receiver (the manifest meta-data "dh_gravity_server": the local stand-in server).
package cn.belnoro.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GEConfig {

    public static final String SERVER_META = "dh_gravity_server";

    public enum ModeEnum {
        NORMAL,
        DEBUG
    }

    final Context context;
    final String accessToken;
    String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig(Context context, String accessToken) {
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            serverUrl = info.metaData == null ? null : info.metaData.getString(SERVER_META);
        } catch (PackageManager.NameNotFoundException e) {
            serverUrl = null;
        }
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig(context, accessToken);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}

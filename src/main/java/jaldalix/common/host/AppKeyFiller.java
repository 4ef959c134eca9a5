/*
 * Copies the app key stored in the application's manifest metadata under UMENG_APPKEY into a JSON
 * object as "appkey". It looks up the package's ApplicationInfo through the held Context with
 * GET_META_DATA, and any thrown failure is swallowed so fill still returns true.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class AppKeyFiller extends FieldFiller {

    public Context context;

    public static ChangeQuickRedirect changeQuickRedirect;

    public AppKeyFiller(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean fill(JSONObject json) {

        // A non-null result from the patch proxy is returned in place of running the body below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "9134e49fd41a56664c840a800c0219de");
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        try {
            String packageName = this.context.getPackageName();
            PackageManager packageManager = this.context.getPackageManager();
            // 由包的名字获取应用程序的 ApplicationInfo 对象
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // 通过 ApplicationInfo 获取Bundle 类的 metaData 属性
            Bundle bundle = appInfo.metaData;
            if (bundle != null && !TextUtils.isEmpty("UMENG_APPKEY")) {
                // If the metadata lacks the key, getString returns null, and org.json's put with a
                // null value removes "appkey" rather than storing it.
                json.put("appkey", bundle.getString("UMENG_APPKEY"));
            }
        } catch (Throwable ignored) {
            // failures are ignored; the filler still reports success
        }
        return true;
    }
}

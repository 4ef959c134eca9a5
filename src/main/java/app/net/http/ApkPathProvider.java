package app.net.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class ApkPathProvider extends Providers.Provider {

    @Override
    public final Object provide(long l, String str, Object obj) throws Throwable {
        Context ins = ContextHolder.getInstance().getContext();
        PackageManager pm = ins.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(ins.getPackageName(), 0);
        return null==appInfo.sourceDir?appInfo.publicSourceDir:appInfo.sourceDir;
    }
}

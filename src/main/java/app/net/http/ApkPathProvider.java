/*
 * Returns the path of the running app's own installed package file, read from its ApplicationInfo
 * through the shared context.
 */
package app.net.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class ApkPathProvider extends Providers.Provider {

    @Override
    public final Object provide(long code, String text, Object arg) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        // publicSourceDir is used only when sourceDir is null.
        return null==appInfo.sourceDir?appInfo.publicSourceDir:appInfo.sourceDir;
    }
}

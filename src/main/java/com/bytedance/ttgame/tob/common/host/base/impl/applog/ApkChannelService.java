/*
 * Bound service that gives other processes, through an IApkChannel binder, the filesystem path of
 * this app's installed APK, and ends its own process once a client unbinds. Each entry point first
 * lets the patch proxy supply the result, and runs its normal body only when the proxy returns
 * null.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.IApkChannel;

public class ApkChannelService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ApkChannelService";
    /**
     * One stub per service instance, so every bind gets the same binder.
     */
    private final IApkChannel.Stub sourceDirBinder = new IApkChannel.Stub() {
        @Override
        public String fetchSourceDir() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4af5539d8586cafd15c59a7076585cfe");
            if (proxy != null) {
                return (String) proxy.result;
            }
            ALogger.i(TAG, "ApkChannelService fetchSourceDir");
            // The path comes from the enclosing service's application info, so it names the APK
            // this process was started from.
            return ApkChannelService.this.getApplicationInfo().sourceDir;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return sourceDirBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "008dc1352a3ba828d950888b39675dcf");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The process is killed on unbind, so its state lasts only as long as one binding.
        ProcessUtils.killCurrentProcess();
        return super.onUnbind(intent);
    }

}

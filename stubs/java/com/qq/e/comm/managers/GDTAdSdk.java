// Stand-in for the GDT ad SDK's entry (com.qq.e.comm.managers.GDTAdSdk): init with the app id, start answers on the main thread; loads fail until it has started.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /** The bidding side of the SDK: the buyer id and a placement's SDK info for a bid request. */
    public static class GDTAdManager {
        public String getBuyerId(Map<String, Object> map) {
            return appId == null ? null : "gdt-buyer-" + appId;
        }

        public String getSDKInfo(String posId) {
            return TextUtils.isEmpty(posId) || appId == null ? null : "gdt-sdk-info-" + posId;
        }
    }

    private static Context context;
    private static String appId;
    private static boolean started;
    private static final GDTAdManager manager = new GDTAdManager();

    public static void initWithoutStart(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
    }

    public static void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || TextUtils.isEmpty(appId)) {
                if (listener != null) listener.onStartFailed(new IllegalStateException("initWithoutStart not called"));
                return;
            }
            started = true;
            if (listener != null) listener.onStartSuccess();
        });
    }

    public static boolean isStarted() { return started; }

    public static Context getContext() { return context; }

    public static GDTAdManager getGDTAdManger() { return manager; }
}

package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;

import java.util.Locale;

/**
 * UI helpers of the SDK: toasts, views looked up by id name, the network-failure notices, and
 * the SDK's display language ("dh_language", e.g. "zh_CN" or "en"; empty keeps the device's).
 */
public class DHUIHelper {

    /** Shows a short toast; from a worker thread it is posted to the main thread. */
    public static void ShowToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** The view of the activity whose id has the given name, or null. */
    public static View findViewById(String idName, Activity activity) {
        int id = DHResourceUtils.getId(idName, activity);
        return id == 0 ? null : activity.findViewById(id);
    }

    /** The view under root whose id has the given name, or null. */
    public static View findViewById(View root, String idName, Context context) {
        int id = DHResourceUtils.getId(idName, context);
        return (id == 0 || root == null) ? null : root.findViewById(id);
    }

    /**
     * True, with a toast, when there is no network; callers then stop what they were doing.
     */
    public static boolean showNetFailed(Context context) {
        if (DHDeviceUtils.isNetConnected(context)) {
            return false;
        }
        ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
        return true;
    }

    /** Tells the user a request failed: the server's message, or the no-network notice. */
    public static void showConnectionFailed(Context context, String msg) {
        if (showNetFailed(context)) {
            return;
        }
        ShowToast(context, msg);
    }

    /**
     * The SDK's language as "language-country" (e.g. "zh-CN"): the configured one, else the
     * device's.
     */
    public static String getSDKLanguage(Context context) {
        Locale locale = getSDKLocale();
        if (locale == null) {
            locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        }
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Applies the configured language to the context's resources, so strings looked up by name
     * come in that language. Nothing changes when no language is configured.
     */
    public static void setLanguage(Context context) {
        Locale locale = getSDKLocale();
        if (context == null || locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale getSDKLocale() {
        String language = CacheManager.getString("dh_language");
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}

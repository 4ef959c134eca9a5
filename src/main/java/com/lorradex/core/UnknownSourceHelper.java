package com.lorradex.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installing a downloaded app needs the "install unknown apps" permission: this sends the person
 * to its setting, starts the install, and logs what they chose.
 */
public final class UnknownSourceHelper {
    private UnknownSourceHelper() {
    }

    /**
     * Opens this app's "install unknown apps" setting when the permission is missing; false when
     * it is not needed or the setting cannot be opened.
     */
    public static boolean jumpToUnknownSourceSetting(Activity activity, Intent target, int id, JSONObject config) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + activity.getPackageName())));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the install intent, as a new task when asked. */
    public static void startInstall(Activity activity, Intent target, boolean newTask) {
        if (target == null) {
            return;
        }
        try {
            if (newTask) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(target);
        } catch (Exception ignored) {
        }
    }

    public static void onJumpSuccess(int id, JSONObject config) {
        log("jump_unknown_source_success", id, config);
    }

    public static void onDialogConfirm(int id, JSONObject config) {
        log("jump_unknown_source_confirm", id, config);
    }

    public static void onDialogCancel(int id, JSONObject config) {
        log("jump_unknown_source_cancel", id, config);
    }

    private static void log(String name, int id, JSONObject config) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            params.put("config", config);
        } catch (JSONException ignored) {
        }
        EventQueue.add(new AdLogEvent(name, params));
    }
}

package com.lorradex.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lorradex.app.AppContext;
import com.app.storage.Logger2;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.debuglog.DebugLogger;
import com.lorradex.startup.StartupHook;
import com.lorradex.toggle.ToggleManager;
import com.lorradex.settings.DebugSettings;
import com.lorradex.annotation.Keep;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Debug mode checker - Responsible for checking application debug mode and applying debug settings.
 */
@Keep({0, 1, 1374, 5})
public class DebugModeChecker {

    /**
     * Check if application is in debug mode.
     *
     * Detection method:
     * 1. Check the tracker's debug mode flag
     * 2. Check application's debuggable flag
     *
     * @return true if application is in debug mode, false otherwise
     */
    public static boolean isDebuggable() {
        // Any exception, including a null tracker or context, yields false. The tracker flag is
        // checked before the manifest flag.
        try {
            ActivityTracker tracker = ActivityTracker.getInstance();
            
            if (tracker.isDebugMode()) {
                return true;
            }

            // 检查应用的debuggable标志
            Context context = AppContext.getContext();
            if (context.getApplicationInfo() != null) {
                int flags = context.getApplicationInfo().flags;
                return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Apply debug settings.
     *
     * When the config allows it, logging is not yet enabled and the system
     * property debug.ttcsj.debugmode is true, the debug logging and tools are enabled.
     *
     * @param config remote config
     */
    public static void applyDebugSettings(DebugSettings config) {
        // Any failure, including a null config or a failed exec, is swallowed silently.
        try {
            // 检查App的配置中心是否开启
            if (!config.isDebugEnabled()) {
                return;
            }
            // 仅在日志尚未开启时检查
            if(!Logger2.isEnabled()) {
                // 读取系统属性 debug.ttcsj.debugmode
                // Runs getprop synchronously and reads only its first output line. parseBoolean is
                // true only for a case-insensitive "true", so empty or null output keeps
                // everything off.
                Process process = Runtime.getRuntime().exec("getprop debug.ttcsj.debugmode");
                InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String readLine = reader.readLine();
                boolean isOn = Boolean.parseBoolean(readLine);
                if(isOn){
                    // The four switches are turned on in sequence. If one throws, the earlier ones
                    // stay on because the catch does not undo them.
                    Logger2.enable();
                    DebugLogger.enable();
                    StartupHook.enable();
                    ToggleManager.getInstance().setEnabled(true);
                }
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Forwards a plugin message to a ThinkingAnalyticsSDK instance once it passes a push-mode and
 * token gate. It then picks automatic tracking, debug-only tracking or setting user properties
 * from the message's type and track mode.
 */
package cn.thinkingdata.analytics.utils.plugin;

import android.text.TextUtils;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.utils.u;

import java.util.ArrayList;

public abstract class PluginDispatcher {

    public static final ArrayList plugins = new ArrayList();

    public static void dispatch(PluginMessage message, ThinkingAnalyticsSDK sdk) {
        // A push mode of 0 or below matches neither branch of the gate, so the message is dropped.
        // For example, pushMode 0 with any token does nothing.
        int pushMode = message.pushMode;
        // Mode 1 follows the auto-push setting; mode 2 and above need an empty or matching token
        if (pushMode == 1 ? sdk.mConfig.mEnableAutoPush
                : pushMode >= 2 && (TextUtils.isEmpty(message.token) || TextUtils.equals(sdk.mConfig.mToken, message.token))) {
            // A type other than TRACK or USER_SET passes the gate without any effect.
            if (message.type == u.TRACK) {
                // Track modes other than 0 and 2 send nothing.
                if (message.trackMode == 0) {
                    sdk.autoTrack(message.eventName, message.properties);
                } else if (message.trackMode == 2) {
                    sdk.trackWithDebugOnly(message.eventName, message.properties);
                }
            } else if (message.type == u.USER_SET) {
                sdk.user_set(message.properties);
            }
        }
    }
}

/*
 * Collects device, system and performance values into JSON and forwards sensor readings to
 * reporting builders. getEmbedValue maps numeric keys to identifiers from the service registered
 * as "embed_applog", and getDeviceIds turns a set of those keys into a small JSON object.
 * getDeviceInfo builds a full snapshot from that service, the device-info service, config, Build
 * and the performance monitor. dispatchReport receives sensor payloads from SensorReporter as JSON
 * strings and submits them through one of three builders chosen by key.
 */
package com.lorradex.device2;

import android.content.Context;
import android.os.Build;

import com.lorradex.annotation.Keep;
import com.lorradex.device.DeviceConstants;
import com.lorradex.device.DeviceUtils;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.config.ConfigStore;
import com.lorradex.app.AppContext;
import com.lorradex.core.VideoSupport;
import com.lorradex.screen.ScreenInfo;
import com.lorradex.perf.PerfMonitor;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.remote.AppLogService;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.userinteract.UserInteractBusiness.EulerAnglesBusiness;
import com.lorradex.userinteract.UserInteractBusiness.GyroscopeBusiness;
import com.lorradex.userinteract.UserInteractBusiness.LinearAccelerationBusiness;
import com.lorradex.usage.AppState;
import com.lorradex.usage.GpuInfo;
import com.lorradex.config.ConfigDefaults;
import com.lorradex.system.SceneResolver;
import com.lorradex.live.LiveAuth;

import java.util.Locale;

import org.json.JSONObject;

@Keep(value = {0, 1, 1772, 19})
public class DeviceInfo {

    // Only type 1 is answered: key 1001 gives the device ID and 1002 the OAID, requested with a
    // false argument. Any other type or key returns null. The service is fetched on every call,
    // before the type is checked.
    public static Object getEmbedValue(int type, int key) {
        AppLogService appLog = (AppLogService) ServiceRegistry.get("embed_applog");
        if (type == 1) {
            switch (key) {
                case 1001:
                    return appLog.getDeviceId();
                case 1002:
                    return appLog.getOaid(false);
                default:
                    return null;
            }
        }
        return null;
    }


    // Returns null for null or empty keys and on any exception. Keys 1001 and 1002 are stored as
    // "did" and "oaid" through putOpt, which skips null values; for example, keys (1001, 9) give
    // an object with at most "did". Unknown keys are ignored, and a repeated key overwrites its
    // own entry.
    public static JSONObject getDeviceIds( int... keys) {
        try {
            if (keys == null || keys.length == 0) {
                return null;
            }
            JSONObject obj = new JSONObject();
            for (int key : keys) {
                Object value = getEmbedValue(1, key);
                switch (key) {
                    case 1001: {
                        obj.putOpt("did", value);
                        break;
                    }
                    case 1002: {
                        obj.putOpt("oaid", value);
                        break;
                    }
                }
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    // Every step runs inside one try block that catches Throwable. The first failing lookup or
    // getter ends collection, and the object filled so far is returned, so this method never
    // returns null.
    public static JSONObject getDeviceInfo() {
        JSONObject json = new JSONObject();



        try {
            Context ctx = AppContext.getContext();
            DeviceInfoProvider deviceInfo = (DeviceInfoProvider) ServiceRegistry.get("device_info_new");
            AppLogService appLog = (AppLogService) ServiceRegistry.get("embed_applog");


            // ByteBench / Bottom Device Level
            try {
                // The score is read from the DeviceRate config group. If the value cannot be
                // parsed as a double, or reading it fails, -1.0 is stored and the rest of the
                // snapshot continues.
                String bytebenchValue = ConfigStore.getInstance().getString("DeviceRate", "bytebench_value", ConfigDefaults.getDefaultValue());
                json.put("device_score", Double.parseDouble(bytebenchValue));
            } catch (Exception e) {
                json.put("device_score", -1.0);
            }
            try {
                // Uses the same fallback as the score, but parses an integer level and stores -1
                // on failure.
                String levelStr = ConfigStore.getInstance().getString("DeviceRate", "device_level", ConfigDefaults.getDefaultValue());
                json.put("bottom_device_level", Integer.parseInt(levelStr));
            } catch (Exception e) {
                json.put("bottom_device_level", -1);
            }

            json.put("os_api", Build.VERSION.SDK_INT);
            // Concatenating with an empty string stores the value as a String.
            json.put("os_version", Build.VERSION.RELEASE + "");

            json.put("vendor", Build.MANUFACTURER);
            json.put("model", deviceInfo.getModel());

            json.put("language", Locale.getDefault().getLanguage());
            json.put("conn_type", DeviceUtils.getConnectionType());

            json.put("applog_did", appLog.getDeviceId());

            json.put("oaid", appLog.getOaid(false));

            // Index 0 is stored as the width and index 1 as the height. An array shorter than two
            // elements throws and ends the snapshot at this point.
            int[] screenSize = ScreenInfo.getScreenSize(ctx);
            json.put("screen_width", screenSize[0]);
            json.put("screen_height", screenSize[1]);

            json.put("cpu_num", SceneResolver.getCpuCount());
            json.put("cpu_max_freq", SceneResolver.getCpuMaxFreq());
            json.put("cpu_min_freq", SceneResolver.getCpuMinFreq());
            json.put("is_charging", DeviceUtils.Battery.isCharging(ctx));
            json.put("total_mem", SceneResolver.getTotalMemory());
            // The space sizes are stored as strings, while free_space is copied directly from a
            // shared DeviceConstants field.
            json.put("total_space", String.valueOf(SceneResolver.getTotalSpace()));
            json.put("free_space", DeviceConstants.freeSpace);
            json.put("free_space_in", String.valueOf(SceneResolver.getFreeInternalSpace()));
            json.put("sdcard_size", String.valueOf(SceneResolver.getSdcardSize()));
            json.put("rooted", SceneResolver.getRootStatus());
            // Orientation is added only when a context exists, so a null context does not cause a
            // dereference at this line.
            if (ctx != null) {
                json.put("orientation", ctx.getResources().getConfiguration().orientation);
            }

            // Brightness is rounded up to one decimal place: a reading of 0.43 becomes ceil(4.3) =
            // 5, which is then divided to give 0.5.
            json.put("screen_bright", Math.ceil(DeviceUtils.getScreenBrightness() * 10.0f) / 10.0d);

            // Stored as 1 when the screen is off and 0 when it is on.
            json.put("is_screen_off", !DeviceUtils.isScreenOn() ? 1 : 0);

            // The int cast truncates toward zero, so a ratio of 57.9 is stored as 57.
            json.put("battery_remaining_pct", (int) DeviceUtils.Battery.getRatio(ctx));

            json.put("cpu_ratio", PerfMonitor.getInstance().getCpuRatio());
            json.put("jank_rate", PerfMonitor.getInstance().getJankRate());
            // The memory ratio is stored under the key men_ratio exactly as spelled here, and
            // readers must use that key.
            json.put("men_ratio", PerfMonitor.getInstance().getMemRatio());


            // Live Authentication Status (from LiveAuth module)
            json.putOpt("live_auth_status", LiveAuth.getInstance().getAuthStatus());

            // From this point, putOpt leaves out any field whose getter returns null.
            json.putOpt("gpu_model", GpuInfo.getGpuModel());

            // Font Size
            json.putOpt("font_size", AppState.getInstance().getFontSize());

            // The video flag is encoded as 1 when enabled and 2 when not.
            json.putOpt("is_use_tt_video", !VideoSupport.isTtVideoEnabled() ? 2 : 1);

        } catch (Throwable ignored) {

        }
        // This line is reached both after success and after a caught Throwable, so every field
        // after the failing step may be absent.
        return json;
    }

    // Acts only for type 2 with a non-null material. eventData must be a JSON object string; a
    // parse error or any builder error is swallowed. Keys 2001, 2002 and 2003 select the linear
    // acceleration, gyroscope and Euler angle builders, and other keys do nothing after parsing.
    public static void dispatchReport(int type, int key, String eventData, MaterialMeta material) {
        if (type != 2) {
            return;
        }
        if (material == null) {
            return;
        }
        try {
            JSONObject payload = new JSONObject(eventData);
            new JSONObject().putOpt("union_key", material.getUnionKey());

            // Report Linear Acceleration
            if (key == 2001) {
                // Missing coordinates default to 0.0 and a missing ts defaults to 0. Each builder
                // receives the material's union key and is submitted immediately.
                new LinearAccelerationBusiness.LinearAccelerationBuilder()
                        .withXValue(payload.optDouble("x", 0.0))
                        .withYValue(payload.optDouble("y", 0.0))
                        .withZValue(payload.optDouble("z", 0.0))
                        .withUnionKey(material.getUnionKey())
                        .withTimestamp(payload.optLong("ts", 0))
                        .submit();
            } else if (key == 2002) {
                // Report Gyroscope
                new GyroscopeBusiness.GyroscopeBuilder()
                        .withXValue(payload.optDouble("x", 0.0))
                        .withYValue(payload.optDouble("y", 0.0))
                        .withZValue(payload.optDouble("z", 0.0))
                        .withUnionKey(material.getUnionKey())
                        .withTimestamp(payload.optLong("ts", 0))
                        .submit();
            } else if (key == 2003) {
                // Report Euler Angles
                new EulerAnglesBusiness.EulerAnglesBuilder()
                        .withYaw(payload.optDouble("yaw", 0.0))
                        .withPitch(payload.optDouble("pitch", 0.0))
                        .withRoll(payload.optDouble("roll", 0.0))
                        .withUnionKey(material.getUnionKey())
                        .withTimestamp(payload.optLong("ts", 0))
                        .submit();
            }

        } catch (Throwable ignored) {

        }
    }


}

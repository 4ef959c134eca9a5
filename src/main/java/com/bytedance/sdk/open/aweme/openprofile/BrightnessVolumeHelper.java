/*
 * Reads and sets screen brightness and music-stream volume as fractions from 0 to 1, through one
 * shared instance. Brightness is per window: getBrightness reads the activity window's own
 * override and, when that is negative, divides the system brightness setting by a device maximum
 * that getMaxBrightness looks up and caches. The volume methods share an AudioManager and a stream
 * maximum, both fetched on the first volume call from whatever Context is passed and reused
 * afterwards. Failures are swallowed: the getters fall back to fixed values and the setters do
 * nothing.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessVolumeHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BrightnessVolumeHelper instance;
    private AudioManager audioManager;
    /**
     * Zero until getMaxBrightness has read the platform value; once positive it is returned
     * without another lookup.
     */
    private int maxBrightness;
    /**
     * Zero until the first setVolume or getVolume call stores the STREAM_MUSIC maximum.
     */
    private int maxVolume;

    /**
     * Fallback maximum used when the platform resource is missing or cannot be read; it is
     * returned but never stored in maxBrightness.
     */
    private static final int MAX_BRIGHTNESS = 255;

    /**
     * Limits val to the range from min to max, e.g. clamp(1.3f, 0f, 1f) gives 1.0f and
     * clamp(-0.2f, 0f, 1f) gives 0f.
     */
    private float clamp(float val, float min, float max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    /**
     * Looks the maximum up by resource name in the system "android" package. Failed lookups return
     * 255 without caching, so the next call tries the lookup again.
     */
    private int getMaxBrightness() {
        if (maxBrightness > 0) {
            return maxBrightness;
        }
        try {
            Resources res = Resources.getSystem();
            int defaultId = res.getIdentifier(
                    "config_screenBrightnessSettingMaximum",
                    "integer", "android");
            // getIdentifier returns 0 when no resource of that name and type exists.
            if (defaultId == 0) {
                return MAX_BRIGHTNESS;
            }
            maxBrightness = res.getInteger(defaultId);
            return maxBrightness;
        } catch (Exception e) {
            return MAX_BRIGHTNESS;
        }
    }

    private BrightnessVolumeHelper() {
    }

    public static BrightnessVolumeHelper getInstance() {
        if (instance == null) {
            instance = new BrightnessVolumeHelper();
        }
        return instance;
    }

    /**
     * Only an Activity has a window to read; any other Context, or any exception, yields 1.0f.
     */
    public float getBrightness(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                float brightness = activity.getWindow().getAttributes().screenBrightness;
                if (brightness < 0) {
                    // Window follows the system setting; read it instead
                    try {
                        int sysBrightness = Settings.System.getInt(
                                activity.getApplication().getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                        int max = getMaxBrightness();
                        // Example: a system setting of 128 with a maximum of 255 gives about
                        // 0.502.
                        return (1.0f * sysBrightness) / max;
                    } catch (Exception e) {
                        // The system setting could not be read, so the negative window value is
                        // returned as is.
                        return brightness;
                    }
                }
                return brightness;
            }

            return 1.0f;
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * val is written unclamped; a negative value hands the window back to the system brightness.
     * The attributes take effect only once they are passed back through setAttributes.
     */
    public void setBrightness(Activity activity, float val) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lparams = window.getAttributes();
            if (lparams == null) return;
            lparams.screenBrightness = val;
            window.setAttributes(lparams);
        } catch (Exception e) {

        }
    }

    public void setVolume(Context context, float vol) {

        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (maxVolume <= 0) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            // The product is truncated, e.g. vol 0.5 with a maximum of 15 gives 7.5, so step 7 is
            // set. Flags 0 change the volume without showing the system volume UI.
            int val = (int) (clamp(vol, 0.0f, 1.0f) * maxVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);
        } catch (Exception e) {

        }
    }

    public float getVolume(Context context) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (maxVolume <= 0) {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            int val = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: step 7 of 15 returns about 0.467.
            return (1.0f * val) / maxVolume;
        } catch (Exception e) {
            return 0.0f;
        }
    }
}

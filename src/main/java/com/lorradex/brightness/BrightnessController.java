/*
 * Controls one Android window's brightness by reading the system screen-brightness setting (0–255)
 * and writing a 0..1 value to the window's layout params. The constructor seeds the shared
 * BrightnessState singleton from the system level when nothing is stored yet. When the window
 * still follows the system, adjustBrightness takes an offset from the JSON config or the shared
 * state, adds it to the scaled system level and passes the sum to applyBrightness. applyBrightness
 * clamps the value and sets the window attributes.
 */
package com.lorradex.brightness;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.lorradex.annotation.Keep;
import com.lorradex.control.BaseController;
import com.lorradex.control.BrightnessState;
import com.lorradex.app.AppContext;

import org.json.JSONObject;

@Keep(value = {0, 1, 1659, 26})
public class BrightnessController extends BaseController {
    public final String brightnessProp = "xgc_prop_bright";
    public final float maxBrightness = 255.0f;
    public final int unsetValue = -1;
    public Window window;

    public BrightnessController(Window window) {
        this.window = window;
        // -2 means no brightness has been stored yet; seed it from the system setting
        if (BrightnessState.getInstance().getBrightness() == -2) {
            // The shared state holds a 0..1 fraction, not the raw setting; a system level of 128
            // stores about 0.50.
            float normalizedBrightness = getSystemBrightness() / maxBrightness;
            BrightnessState.getInstance().setBrightness(normalizedBrightness);
        }
    }

    public int getSystemBrightness() {
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        // A missing setting yields 0, which scales to a stored brightness of 0.
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public void setBrightness(double brightness) {
        applyBrightness(brightness);
    }

    public float getWindowBrightness(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        return lp.screenBrightness;
    }

    @Override
    public JSONObject getConfig() {
        return AppContext.getInstance().getBrightnessConfig();
    }

    @Override
    public boolean adjustBrightness(int dir) {
        JSONObject config = getConfig();
        if (config == null) {
            return false;
        }
        double offset;
        // Direction 1 uses the config's "value", clamped to [-1, 1], so 1.4 becomes 1. Direction 2
        // uses the stored adjustment, where -2 means none. Any other direction fails.
        if (dir == 1) {
            offset = config.optDouble("value", 0);
            if (offset >= 1) {
                offset = 1;
            } else if (offset <= -1) {
                offset = -1;
            }
        }else if(dir == 2) {
            offset = BrightnessState.getInstance().getAdjustment();
            if (offset == -2) {
                return false;
            }
        }else {
            return false;
        }

        // A zero offset would leave brightness unchanged, so it reports no adjustment.
        if (offset == 0) {
            return false;
        }

        // -1 means the window still follows the system brightness
        if (getWindowBrightness(window) == -1) {
            // The window still follows the system setting, so the offset is applied to the system
            // level scaled to 0..1; with system 128 and offset 0.2, 128/255 + 0.2 ≈ 0.70.
            double newBrightness = getSystemBrightness() / maxBrightness + offset;
            setBrightness(newBrightness);
            return true;
        }
        return true;
    }

    @Override
    public void resetBrightness(int dir) {
        applyBrightness(-1);
    }

    private void applyBrightness(double brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            if (brightness != -1) {
                // For example, 1.3 clamps to 1.0, and -0.2 clamps to 0 and then becomes -1 below.
                brightness = Math.max(0.0f, Math.min(brightness, 1.0f));
                // a zero value falls back to the system default
                if (brightness == 0) {
                    brightness = -1;
                }
            }
            lp.screenBrightness = (float) brightness;
            window.setAttributes(lp);
        }
    }

    @Override
    public boolean isEnabled() {
        return BrightnessState.getInstance().isEnabled();
    }

    @Override
    public boolean isAtLimit() {
        if (window == null) {
            return true;
        }
        double c = BrightnessState.getInstance().getBrightness();
        // Values within 0.05 of either end of the 0..1 range count as the limit; a missing window
        // always does.
        return c >= 0.95 || c <= 0.05;
    }
}

/*
 * Keeps a rolling history of rotation samples for each screen region, stored as JSON in a
 * preference store named by UserInteractBusiness's business key. saveRotation rounds the three
 * angles and maps the rectangle's centre to one of eight regions with computeSlot. It then appends
 * each angle to that region's comma-separated list, which appendSample trims. Each slotType owns
 * three stored entries, one per axis, and each entry is a JSON object keyed by region number.
 * Every save reads, updates and rewrites all three entries in full.
 */
package com.lorradex.userinteract;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.storage.Storage;
import com.lorradex.prefs.PrefsStore;
import com.lorradex.screen.ScreenInfo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旋转数据缓存，按屏幕区域记录 x/y/z 旋转样本
 */
@Keep(value = {0, 1, 270, 19})
public class RotationCache implements Storage {

    // Volatile, which the double-checked locking in getInstance relies on so other threads see a
    // fully constructed instance.
    public volatile static RotationCache instance;

    private RotationCache() {
    }

    public static RotationCache getInstance() {
        if (instance == null) {
            synchronized (RotationCache.class) {
                if (instance == null) {
                    instance = new RotationCache();
                }
            }
        }
        return instance;
    }

    @Override
    public String getStoreName() {
        return UserInteractBusiness.getInstance().getBusinessKey();
    }

    @Override
    public String getString(String key, String type) {
        // The type argument is ignored, and a missing key yields the empty string, which callers
        // treat the same as no data.
        return PrefsStore.open(null, getStoreName()).getString(key, "");
    }

    @Override
    public void putString(String key, String value, String type) {
        PrefsStore.open(null, getStoreName()).putString(key, value);
    }

    public void saveRotation(int x, int y, int width, int height, double xRotation, double yRotation, double zRotation, int slotType) {
        String KEY_X = "x_rotation_" + slotType;
        String KEY_Y = "y_rotation_" + slotType;
        String KEY_Z = "z_rotation_" + slotType;

        String lastXRotationData = getString(KEY_X, null);
        String lastYRotationData = getString(KEY_Y, null);
        String lastZRotationData = getString(KEY_Z, null);

        // Rounds half up to two decimals: 1.23456 becomes round(123.456) = 123, so 1.23, and
        // -0.987 becomes round(-98.7) = -99, so -0.99.
        xRotation = Math.round(xRotation * 100) / 100.0;
        yRotation = Math.round(yRotation * 100) / 100.0;
        zRotation = Math.round(zRotation * 100) / 100.0;

        // The region number as a string, such as "5", is the key inside each axis object.
        int slot = computeSlot(x, y, width, height);
        String unionKey = slot + "";
        JSONObject xRotationMap = null;
        JSONObject yRotationMap = null;
        JSONObject zRotationMap = null;
        try {
            if (TextUtils.isEmpty(lastXRotationData)) {
                xRotationMap = new JSONObject();
            } else {
                xRotationMap = new JSONObject(lastXRotationData);
            }
            if (TextUtils.isEmpty(lastYRotationData)) {
                yRotationMap = new JSONObject();
            } else {
                yRotationMap = new JSONObject(lastYRotationData);
            }
            if (TextUtils.isEmpty(lastZRotationData)) {
                zRotationMap = new JSONObject();
            } else {
                zRotationMap = new JSONObject(lastZRotationData);
            }

            String originalXRotationStr = xRotationMap.optString(unionKey);
            String originalYRotationStr = yRotationMap.optString(unionKey);
            String originalZRotationStr = zRotationMap.optString(unionKey);

            String xRotationStr;
            String yRotationStr;
            String zRotationStr;
            // The first sample for a region is stored alone, and later ones go through
            // appendSample, so a list holds at most 19 values.
            if (TextUtils.isEmpty(originalXRotationStr)) {
                xRotationStr = String.valueOf(xRotation);
            } else {
                xRotationStr = appendSample(originalXRotationStr, xRotation);
            }

            if (TextUtils.isEmpty(originalYRotationStr)) {
                yRotationStr = String.valueOf(yRotation);
            } else {
                yRotationStr = appendSample(originalYRotationStr, yRotation);
            }

            if (TextUtils.isEmpty(originalZRotationStr)) {
                zRotationStr = String.valueOf(zRotation);
            } else {
                zRotationStr = appendSample(originalZRotationStr, zRotation);
            }

            xRotationMap.put(unionKey, xRotationStr);
            yRotationMap.put(unionKey, yRotationStr);
            zRotationMap.put(unionKey, zRotationStr);

        } catch (JSONException e) {
        }

        // A stored value that fails to parse leaves its map and every later map null, so nothing
        // is written and all three entries keep their old data.
        if (xRotationMap == null || yRotationMap == null || zRotationMap == null) {
            return;
        }

        putString(KEY_X, xRotationMap.toString(), null);
        putString(KEY_Y, yRotationMap.toString(), null);
        putString(KEY_Z, zRotationMap.toString(), null);
    }

    // Returns the raw list for that region, "" if the key is absent, or null when nothing is
    // stored or the JSON does not parse; unionKey must match the region strings saveRotation
    // writes.
    public String getXRotation(String unionKey, int slotType) {
        String KEY_X = "x_rotation_" + slotType;
        String rotationJson = getString(KEY_X, null);
        try {
            if (!TextUtils.isEmpty(rotationJson)) {
                return new JSONObject(rotationJson).optString(unionKey);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public String getYRotation(String unionKey, int slotType) {
        String KEY_Y = "y_rotation_" + slotType;
        String rotationJson = getString(KEY_Y, null);
        try {
            if (!TextUtils.isEmpty(rotationJson)) {
                return new JSONObject(rotationJson).optString(unionKey);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public String getZRotation(String unionKey, int slotType) {
        String KEY_Z = "z_rotation_" + slotType;
        String rotationJson = getString(KEY_Z, null);
        try {
            if (!TextUtils.isEmpty(rotationJson)) {
                return new JSONObject(rotationJson).optString(unionKey);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 保留最近18个旧样本，再追加新样本
     */
    private String appendSample(String existingData, double newData) {
        // Example: 20 stored values keep the last 18 and the new one makes 19, and each later call
        // again drops to 18 before appending. A string of only commas splits to an empty array, so
        // the new value is returned alone.
        String[] samples = existingData.split(",");
        int maxSize = 18;
        if (samples.length > maxSize) {
            samples = Arrays.copyOfRange(samples, samples.length - maxSize, samples.length);
        }
        String joinData = TextUtils.join(",", samples);
        if (TextUtils.isEmpty(joinData)) {
            return String.valueOf(newData);
        }
        return joinData + "," + newData;
    }

    // Splits the screen into two columns and four rows by the rectangle's centre and returns
    // row*2+column, so left regions are even and right regions are odd.
    public int computeSlot(int x, int y, int width, int height) {
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        int screenWidth = ScreenInfo.getWidth(null);
        int screenHeight = ScreenInfo.getHeight(null);
        // 屏幕左右分两列、上下分四行
        boolean isLeft = centerX < screenWidth / 2;
        // Example on a 1080x1920 screen: x=900, y=1700 and a 100x100 size give centre (950,1750);
        // 950 is not below 540, so column 1, and 1750/480 is row 3, so slot 7.
        int slot = (centerY / (screenHeight / 4)) * 2 + (isLeft ? 0 : 1);

        // 结果最大为7
        if (slot >= 8) {
            // A centre at or below the bottom edge, such as centreY 1920 giving row 4 and slot 8
            // or 9, is clamped to 7.
            slot = 7;
        }
        return slot;
    }
}

package com.dh.plugin;

import android.app.Activity;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK版本识别
 */
public class SelneNexVersion {

    private static final String TAG = "DHUnion";

    private static final AtomicBoolean isCheck = new AtomicBoolean();

    public static void checkVersion(Activity activity) {

        // The flag is set before the file is read, so the report runs at most once per process,
        // even if reading or parsing fails.
        if (isCheck.compareAndSet(false, true)) {

            try {
                String str;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (InputStream asset = activity.getAssets().open("dh_version.json")) {
                    byte[] array = new byte[512];
                    int len;
                    while ((len = asset.read(array)) != -1) {
                        baos.write(array, 0, len);
                    }
                }
                str = baos.toString("UTF-8");

                JSONObject json = new JSONObject(str);

                // 键值对依次平铺存放：偶数位为键，奇数位为值
                String[] array = null;
                int index = 0;
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.optString(key);

                    // Storage starts at 4 slots, which holds two key/value pairs.
                    if (array == null) array = new String[4];
                    int step = 2;
                    int size = index * step;
                    int length = array.length;
                    // The array doubles when the next key slot falls past the end. For example,
                    // the third key has index 2 and slot 4; length 4 is not enough, so it grows to
                    // 8. Unused trailing slots stay null.
                    if (length <= size) {
                        length *= step;
                        final String[] ntr = new String[length];
                        System.arraycopy(array, 0, ntr, 0, array.length);
                        array = ntr;
                    }
                    // Uppercasing uses Locale.ENGLISH so keys do not change under locales with
                    // special case rules, such as Turkish dotted i.
                    array[size] = "000000::SDK_CLIENT_VERSION_" + key.toUpperCase(Locale.ENGLISH);
                    array[size + 1] = DHLogJson.Json().log(value).toJson();

                    index++;
                }

                // If the JSON has no keys, array is still null when it is passed here.
                DHLogger.d(array, "401");
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(TAG, t.getMessage());
            }
        }
    }
}

package com.dh.share.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Share channels by name, and the local file of a photo to share.
 */
public class ShareUtils {

    /** The channel com.dh.share.channel.<name>.DHShare2<name>; null when absent. */
    public static ShareChannel createChannel(String name) {
        Object o = DHHookUtils.getClassSingleton("com.dh.share.channel." + name + ".DHShare2" + name);
        return o instanceof ShareChannel ? (ShareChannel) o : null;
    }

    /** The class className of the share channel package, else of the platform channel package; null when absent. */
    public static ShareChannel createNamedChannel(String channel, String className) {
        String path = "com.dh.share.channel." + channel + "." + className;
        Log.d(path);
        Object o = DHHookUtils.getClassSingleton(path);
        if (!(o instanceof ShareChannel)) {
            o = DHHookUtils.getClassSingleton("com.dh.platform.channel." + channel + "." + className);
        }
        return o instanceof ShareChannel ? (ShareChannel) o : null;
    }

    /**
     * The photo's local file path: "imageURI" (a file URI, or a content URI copied into the cache
     * directory), else "imageUrl" as a path; "" when there is none.
     */
    public static String resolvePhotoPath(Activity activity, HashMap<String, Object> data) {
        Object uriValue = data.get("imageURI");
        if (uriValue != null && !TextUtils.isEmpty(String.valueOf(uriValue))) {
            Uri uri = Uri.parse(String.valueOf(uriValue));
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            if ("content".equals(uri.getScheme())) {
                String path = queryPath(activity, uri);
                return path != null ? path : copyToCache(activity, uri);
            }
        }
        Object url = data.get("imageUrl");
        return url == null ? "" : String.valueOf(url);
    }

    private static String queryPath(Activity activity, Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("share photo path: " + e);
        }
        return null;
    }

    private static String copyToCache(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("share photo copy: " + e);
            return "";
        }
    }
}

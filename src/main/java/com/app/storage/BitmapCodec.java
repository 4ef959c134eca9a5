/*
 * Converts Android bitmaps to PNG bytes or Base64 text and back. toBase64 and fromBase64 are a
 * pair that use the same DEFAULT Base64 flag. Both return null instead of throwing when the input
 * is missing or a step fails.
 */
package com.app.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.lorradex.cp.Keep;

import java.io.ByteArrayOutputStream;

@Keep(values = {0, 1, 350, 8})
public final class BitmapCodec {

    public static byte[] toPngBytes(Bitmap bitmap) {
        // The buffer starts at the bitmap's raw pixel size, which is only a capacity hint. PNG
        // output is usually smaller, and the stream grows if it is not. Quality 100 is ignored
        // because PNG is lossless.
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
        return arrayOutputStream.toByteArray();
    }

    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String result = null;
        ByteArrayOutputStream outputStream = null;
        // Any Throwable from compressing or encoding is swallowed and leaves result null, so a
        // caller cannot tell a failed encode from a null bitmap.
        try {
            outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            byte[] byts = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output. fromBase64 decodes that with the
            // same flag.
            result = Base64.encodeToString(byts, Base64.DEFAULT);
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Throwable th) {
            }
        } catch (Throwable th2) {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Throwable th3) {
            }
        }
        return result;
    }

    public static Bitmap fromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // A malformed string makes decode throw, and bytes that are not an image make
            // decodeByteArray return null. Both paths end in a null result.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable th) {
        }
        return bitmap;
    }
}

package com.lorradex.graphics;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap: scaled down by the radius and back up, so detail finer than the radius is lost. */
public final class BitmapBlurUtils {
    private BitmapBlurUtils() {
    }

    /** The blurred copy, or null when there is nothing to blur. */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0 || radius <= 0) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / radius);
        int h = Math.max(1, source.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}

package com.lorradex.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

/** The SDK's built-in bitmaps, by kind (2: a network's logo mark), made once each. */
public final class AdPlaceholderFactory {
    private static final Bitmap[] CACHE = new Bitmap[4];

    private AdPlaceholderFactory() {
    }

    public static synchronized Bitmap getBitmap(int kind) {
        if (kind < 0 || kind >= CACHE.length) {
            return null;
        }
        if (CACHE[kind] == null) {
            Bitmap b = Bitmap.createBitmap(kind == 2 ? 36 : 24, 12, Bitmap.Config.ARGB_8888);
            b.eraseColor(kind == 2 ? Color.GRAY : Color.LTGRAY);
            CACHE[kind] = b;
        }
        return CACHE[kind];
    }
}

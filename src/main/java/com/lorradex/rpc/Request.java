package com.lorradex.rpc;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** An image request once submitted: what it loads and how, and how to call it off. */
public interface Request {
    String getUri();

    String getCacheKey();

    String getRequestTag();

    Bitmap.Config getBitmapConfig();

    ImageView.ScaleType getScaleType();

    int getWidth();

    int getHeight();

    boolean cancel();
}

package com.bytedance.sdk.open.aweme.core.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

/** One picture to load into a view: its source and how to fit it. */
public class LoadImageOptions {
    public String url;
    public File file;
    public int drawableResId;
    public Uri uri;
    public View targetView;
    public boolean isFitXY;
    public boolean isCenterCrop;
    public boolean isCenterInside;
    public int targetWidth;
    public int targetHeight;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public int placeholderResId;
    public boolean skipDiskCache;
    public boolean skipMemoryCache;
    public float bitmapAngle;

    public LoadImageOptions(String url, View targetView) {
        this.url = url;
        this.targetView = targetView;
    }
}

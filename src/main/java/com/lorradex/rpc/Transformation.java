package com.lorradex.rpc;

import android.graphics.Bitmap;

/** Changes a loaded image before the request's listener gets it. */
public interface Transformation {
    Bitmap transform(Bitmap source);
}

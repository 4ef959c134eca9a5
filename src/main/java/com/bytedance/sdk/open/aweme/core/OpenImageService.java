package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

/** The host's image loader, which the open SDK's screens load pictures through. */
public interface OpenImageService {
    void loadImage(Context context, LoadImageOptions loadImageOptions);
}

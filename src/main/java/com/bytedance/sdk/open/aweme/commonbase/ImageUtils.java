package com.bytedance.sdk.open.aweme.commonbase;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

/** Loads pictures through the host's OpenImageService. */
public class ImageUtils {
    public static void loadImage(Context context, LoadImageOptions options) {
        OpenImageService service = OpenServiceManager.getInst().getService(OpenImageService.class);
        if (service == null) {
            LogUtils.w("ImageUtils", "no OpenImageService, image not loaded: " + (options == null ? null : options.url));
            return;
        }
        service.loadImage(context, options);
    }
}

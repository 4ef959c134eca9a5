package com.lorradex.war;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorradex.gxb.FileSpec;
import com.lorradex.rpc.DiskCache;
import com.lorradex.rpc.ImageCallback;
import com.lorradex.rpc.ImageResponse;

import java.io.IOException;

/**
 * The step that loads an image request: its bytes from the disk cache or its downloader (with the
 * request's retries), decoded at its bitmap config and, when it has a size, sampled down towards
 * it; the image goes to the listener, a failure to the error event.
 */
public class CompletionTask implements Task {
    @Override
    public String getName() {
        return "load";
    }

    @Override
    public void run(FileSpec request) {
        String uri = request.getUri();
        if (request.getRequestInterceptor() != null) {
            uri = request.getRequestInterceptor().intercept(uri);
        }
        String key = request.getCacheKey() != null ? request.getCacheKey() : uri;
        DiskCache cache = request.isSkipDiskCache() ? null : request.getDiskCache();
        byte[] data = cache != null && key != null ? cache.get(key) : null;
        if (data == null) {
            IOException last = null;
            for (int attempt = 0; data == null && attempt <= request.getRetries(); attempt++) {
                try {
                    data = request.getDownloader().download(uri);
                } catch (IOException e) {
                    last = e;
                }
            }
            if (data == null) {
                FileSpec.dispatchError(request, 1001, last == null ? "no data" : last.getMessage(), last);
                return;
            }
            if (cache != null && key != null) {
                cache.put(key, data);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.getBitmapConfig() != null) {
            options.inPreferredConfig = request.getBitmapConfig();
        }
        if (request.getWidth() > 0 && request.getHeight() > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= request.getWidth() && bounds.outHeight / (sample * 2) >= request.getHeight()) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            FileSpec.dispatchError(request, 1002, "not an image", null);
            return;
        }
        ImageCallback listener = request.getListener();
        if (listener != null) {
            listener.onSuccess(new ImageResponse<>(bitmap));
        }
    }
}

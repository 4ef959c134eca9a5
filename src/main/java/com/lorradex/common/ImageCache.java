package com.lorradex.common;

import android.content.Context;

import com.app.storage.HashUtils;
import com.lorradex.adcache.DownloadTask;
import com.lorradex.download.AdResponse;
import com.lorradex.download.DownloadCallback;

import java.io.File;

/** Image files kept on disk under the hash of their url, in the app's cache folder. */
public final class ImageCache {
    private ImageCache() {
    }

    public interface Callback<T> {
        void onLoaded(T result);
    }

    public static String getDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "lorradex_images");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Downloads the url into the folder; the callback hears of the file only when it arrived. */
    public static void load(String url, Context context, final Callback<File> callback) {
        DownloadTask.create(url, getDirectory(context), HashUtils.hash(url)).start(new DownloadCallback() {
            @Override
            public void onComplete(AdResponse response) {
                if (response != null && response.isSuccess() && response.getFile() != null) {
                    callback.onLoaded(response.getFile());
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
            }
        });
    }
}

package com.lorradex.adcache;

import android.content.Context;

import com.lorradex.app.ContextHolder;
import com.lorradex.download.AdResponse;
import com.lorradex.download.DownloadCallback;
import com.lorradex.executor.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads one url into a file of a folder, on the SDK's pool, and tells the callback how it ended. */
public final class DownloadTask {
    /** The SDK's one OkHttp client for fetching files and images (image.ImageLoader, dl.DownloaderFactory use it too). */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final File target;

    private DownloadTask(String url, File target) {
        this.url = url;
        this.target = target;
    }

    public static DownloadTask create(String url, String dir, String name) {
        return new DownloadTask(url, new File(dir, name));
    }

    /** Downloads into the app's cache folder (the temp folder when the SDK has no context), under a name made from the url. */
    public static DownloadTask forUrl(String url) {
        Context context = ContextHolder.getContext();
        File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new DownloadTask(url, new File(dir, "dl_" + Integer.toHexString(String.valueOf(url).hashCode())));
    }

    public void start(final DownloadCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Request request;
                try {
                    request = new Request.Builder().url(url).build();
                } catch (IllegalArgumentException e) {
                    callback.onError(-1, "bad url", e);
                    return;
                }
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onComplete(new AdResponse(false, null));
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    callback.onComplete(new AdResponse(true, target));
                } catch (Exception e) {
                    callback.onError(-2, e.getMessage(), e);
                }
            }
        });
    }
}

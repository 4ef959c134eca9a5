package com.lorradex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorradex.adcache.DownloadTask;
import com.lorradex.autotest.ImageSource;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.rpc.ImageCallback;
import com.lorradex.rpc.ImageResponse;

import java.lang.ref.WeakReference;

import okhttp3.Request;
import okhttp3.Response;

/** Fetches an ad's image from its url on a worker thread and shows it in an image view. */
public final class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ImageSource source;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int retries;

    private ImageLoader(ImageSource source) {
        this.source = source;
    }

    public static ImageLoader load(ImageSource source) {
        return new ImageLoader(source);
    }

    public static ImageLoader load(String url) {
        return new ImageLoader(new ImageSource(url, 0, 0));
    }

    /** The pixel format the image is decoded to. */
    public ImageLoader config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    /** How many more times a failed fetch is tried. */
    public ImageLoader retry(int retries) {
        this.retries = retries;
        return this;
    }

    /** Fetches the image on a worker thread and hands it to the callback there. */
    public void into(ImageCallback<Bitmap> callback) {
        into(callback, 0);
    }

    /**
     * Fetches the image on a worker thread and hands it to the callback there; the kind says what the
     * image is for (4: a page background) and does not change how it loads.
     */
    public void into(final ImageCallback<Bitmap> callback, int kind) {
        if (source == null || source.url == null || source.url.isEmpty()) {
            callback.onFailure(-1, "no url", null);
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                for (int attempt = 0; attempt <= retries; attempt++) {
                    try {
                        Bitmap bitmap = fetch();
                        if (bitmap != null) {
                            callback.onSuccess(new ImageResponse<>(bitmap));
                            return;
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                }
                callback.onFailure(-2, error == null ? "no image" : error.getMessage(), error);
            }
        });
    }

    private Bitmap fetch() throws java.io.IOException {
        try (Response response = DownloadTask.CLIENT.newCall(new Request.Builder().url(source.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            return BitmapFactory.decodeStream(response.body().byteStream(), null, options);
        }
    }

    /** A source without a url, an image that can't be fetched or decoded, leaves the view as it is. */
    public void into(ImageView view) {
        if (view == null || source == null || source.url == null || source.url.isEmpty()) {
            return;
        }
        final WeakReference<ImageView> target = new WeakReference<>(view);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = fetch();
                    if (bitmap == null) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView v = target.get();
                            if (v != null) {
                                v.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }
}

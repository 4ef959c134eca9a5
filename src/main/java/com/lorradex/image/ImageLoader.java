package com.lorradex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorradex.autotest.ImageSource;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches an ad's image from its url on a worker thread and shows it in an image view. */
public final class ImageLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ImageSource source;

    private ImageLoader(ImageSource source) {
        this.source = source;
    }

    public static ImageLoader load(ImageSource source) {
        return new ImageLoader(source);
    }

    /** A source without a url, an image that can't be fetched or decoded, leaves the view as it is. */
    public void into(ImageView view) {
        if (view == null || source == null || source.url == null || source.url.isEmpty()) {
            return;
        }
        final WeakReference<ImageView> target = new WeakReference<>(view);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(source.url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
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
        }, "lorradex-image").start();
    }
}

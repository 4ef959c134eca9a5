/*
 * Loads a remote image into an ImageView, looking first in a process-wide bitmap LRU keyed by URL,
 * then in a PNG file under the app cache directory named by the URL's MD5 hex, and only then
 * downloading on a new background thread. Memory and disk lookups run synchronously on the
 * caller's thread. A downloaded bitmap is stored in both caches on the worker thread and then
 * shown through a main-looper Handler. The ImageView's tag holds the latest requested URL, so a
 * late result only touches the view if no newer load has retargeted it, and every callback is
 * delivered on the main thread.
 */
package com.dalvadex.attracttraffic.floatview.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * SDK 内部用的图片加载类。
 *
 * 外部图片资源加载策略为“内存 -> 磁盘 -> 网络 -> 成功后回填内存/磁盘”。
 */
public class FloatImageLoader {
    /**
     * 图片下载/读取结果回调。
     */
    public interface Callback {
        /**
         * @param success true 表示图片加载成功；
         *                false 表示加载失败，已尝试使用 fallback 图。
         */
        void onComplete(boolean success);
    }

    /**
     * Static, so all loader instances share it; the limit is in bytes because sizeOf returns byte
     * counts, e.g. a 1000x500 ARGB_8888 bitmap counts 2,000,000 of the 8,388,608.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : value.getByteCount();
        }
    };

    private final Context context;
    /**
     * Bound to the main looper so posted work touches views and callbacks on the UI thread,
     * whichever thread created the loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FloatImageLoader(Context context) {
        // Only the application context is kept; it is used solely to find the cache directory.
        this.context = context.getApplicationContext();
    }

    public void load(String url, ImageView target, int fallbackResId) {
        load(url, target, fallbackResId, null);
    }

    /**
     * @param url 网络图片地址。
     * @param target 实际展示图片的 ImageView。
     * @param fallbackResId 加载失败时展示的默认图片。
     * @param callback 图片加载完成后的结果回调。
     */
    public void load(final String url, final ImageView target, final int fallbackResId, final Callback callback) {
        // An empty URL or a missing view ends the load at once as a failure; setFallback itself
        // tolerates a null target.
        if (TextUtils.isEmpty(url) || target == null) {
            setFallback(target, fallbackResId);
            notifyComplete(callback, false);
            return;
        }
        // The tag marks which URL this view currently wants; the async paths below compare against
        // it before touching the view.
        target.setTag(url);

        Bitmap memoryCache = MEMORY_CACHE.get(url);
        // A recycled bitmap cannot be drawn, so it counts as a miss and is reloaded from disk or
        // network, whose put replaces it.
        if (memoryCache != null && !memoryCache.isRecycled()) {
            target.setImageBitmap(memoryCache);
            notifyComplete(callback, true);
            return;
        }

        // File read and decode happen on the calling thread; a hit is promoted into memory so the
        // next load of this URL skips the file.
        Bitmap diskCache = readDisk(url);
        if (diskCache != null) {
            MEMORY_CACHE.put(url, diskCache);
            target.setImageBitmap(diskCache);
            notifyComplete(callback, true);
            return;
        }

        // Each network miss starts its own thread; two loads of the same uncached URL download it
        // twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was retargeted meanwhile, its image is left alone, but
                            // this request's callback still reports failure.
                            if (url.equals(target.getTag())) {
                                setFallback(target, fallbackResId);
                            }
                            notifyComplete(callback, false);
                        }
                    });
                    return;
                }
                // Caches are filled before the main-thread post, so a load of the same URL
                // arriving before that post runs already hits memory.
                MEMORY_CACHE.put(url, bitmap);
                writeDisk(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                        notifyComplete(callback, true);
                    }
                });
            }
        }).start();
    }

    private void notifyComplete(Callback callback, boolean success) {
        if (callback == null) {
            return;
        }
        // On the main thread the callback runs synchronously, as it does for the early returns in
        // load when called from the UI; otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onComplete(success);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(success);
                }
            });
        }
    }

    private void setFallback(ImageView target, int fallbackResId) {
        // A resource id of 0 means no fallback, leaving whatever the view already shows.
        if (target != null && fallbackResId != 0) {
            target.setImageResource(fallbackResId);
        }
    }

    private Bitmap download(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and each read wait up to 8000 ms before throwing, which the catch below
            // turns into a null result.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setUseCaches(true);
            inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which load handles like a
            // network failure.
            return BitmapFactory.decodeStream(inputStream);
        } catch (Throwable throwable) {
            com.dh.logsdk.log.Log.e("Float banner download failed:" + throwable.toString());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A missing or undecodable file yields null, and load falls through to the network.
     */
    private Bitmap readDisk(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    private void writeDisk(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = cacheFile(url);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value; the file is a re-encode of the
            // decoded bitmap, not the downloaded bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Throwable throwable) {
            com.dh.logsdk.log.Log.e("Float banner cache failed:" + throwable.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private File cacheFile(String url) {
        // Created on demand; if creation fails, the FileOutputStream in writeDisk throws and the
        // error is only logged.
        File dir = new File(context.getCacheDir(), "dh_float_banner");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hashing gives a fixed-length, filesystem-safe name for any URL, and the same URL always
        // maps to the same file.
        return new File(dir, md5(url) + ".png");
    }

    private String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each byte is masked with 0xff to drop sign extension and zero-padded, so 0x0a
            // becomes "0a" and the name is 32 hex digits.
            byte[] bytes = digest.digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Throwable ignored) {
            // If MD5 or UTF-8 is unavailable, the decimal hashCode is used instead; it can be
            // negative and different URLs can share it.
            return String.valueOf(value.hashCode());
        }
    }
}

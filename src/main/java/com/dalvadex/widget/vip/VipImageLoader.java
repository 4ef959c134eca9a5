/*
 * Loads images by URL into ImageViews using two caches: this LruCache of decoded Bitmaps sized in
 * kilobytes, and a 16 MiB OkHttp disk cache under the app cache directory. The static entry points
 * share one lazily built instance, and they log errors instead of throwing them. loadImage tags
 * the target view with the URL and serves a memory hit at once, posting it to the main thread when
 * needed. On a miss it hands the URL to a four-thread pool that enqueues an OkHttp call, and the
 * decoded bitmap is cached and posted to the view only if the view still carries that tag and is
 * shown.
 */
package com.dalvadex.widget.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Image loader
 * 
 */
@SuppressWarnings("JavaDoc")
public class VipImageLoader extends LruCache<String, Bitmap> {
    static final String TAG = "vip";
    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    static volatile VipImageLoader INS;
    /**
     * Bound to the main looper so bitmaps are set on the UI thread.
     */
    private final Handler mHandler;
    /**
     * Pool threads only build the request and enqueue it. The download and the response handling
     * run on OkHttp's own threads.
     */
    private final ExecutorService mExecutor;
    private final OkHttpClient mClient;

    /**
     * @param context Use for cache
     */
    public VipImageLoader(Context context) {
        //Use 1/16th of the available memory for this memory cache.
        this(context, (int) Runtime.getRuntime().maxMemory() / 1024 / 16);
    }

    /**
     * @param context Use for cache
     * @param maxSize Max size
     */
    public VipImageLoader(Context context, int maxSize) {
        // maxSize is in kilobytes, matching sizeOf. The one-argument constructor passes
        // maxMemory/1024/16, for example 16384 for a 256 MiB heap.
        super(maxSize);
        // The disk cache is capped at 1024*1024*16 = 16777216 bytes and lives in the directory of
        // whichever context builds the instance first.
        final Cache cache = new Cache(new File(context.getCacheDir(), "m3fk_caches"), 1024 * 1024 * 16);
        mClient = new OkHttpClient.Builder().cache(cache).build();
        mHandler = new Handler(Looper.getMainLooper());
        mExecutor = Executors.newFixedThreadPool(4);
    }

    /**Only preload the img*/
    public static void onlyPreloadImg(String url, Context ctx, LoadImgCallback loadCallback) {
        try {
            // With no target view, the memory-cache hit is ignored and a request is always made.
            // The decoded result still goes into the memory cache, so later loads of the same URL
            // hit it.
            getInstance(ctx).loadImage(url, null,loadCallback);
        } catch (Throwable error) {
            error.printStackTrace();
            android.util.Log.e(TAG, error.toString());
        }
    }

    /**
     * The second check inside the lock stops two racing first calls from each building an
     * instance. Later calls ignore their context.
     */
    private static VipImageLoader getInstance(Context ctx) {
        VipImageLoader ins = INS;
        if (ins == null) {
            synchronized (VipImageLoader.class) {
                ins = INS;
                if (ins == null) {
                    INS = ins = new VipImageLoader(ctx);
                }
            }
        }
        return ins;
    }

    /**
     * Load an image
     *
     * url  to fetch
     * into Holder image
     */
    public static void load(String url, ImageView into) {
        try {
            // A null ImageView throws here and is caught below, so callers never see the
            // exception.
            getInstance(into.getContext()).loadImage(url, into,null);
        } catch (Throwable error) {
            error.printStackTrace();
            android.util.Log.e(TAG, error.toString());
        }
    }

    /**
     * Load an image that may leads to callback, callback may be null
     */
    public static void loadWithCallback(String url, ImageView into, LoadImgCallback loadCallback) {
        try {
            VipImageLoader vipImageLoader = getInstance(into.getContext());
            vipImageLoader.loadImage(url, into, loadCallback);
        } catch (Throwable error) {
            error.printStackTrace();
            android.util.Log.e(TAG, error.toString());
        }

    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        if (value == null) {
            return super.sizeOf(key, null);
        } else {
            // Integer kilobytes, for example 100x100 ARGB_8888 is 40000 bytes and counts as 39. A
            // bitmap under 1024 bytes counts as 0.
            return value.getByteCount() / 1024;
        }
    }

    /**
     * Show image from cache only in main thread
     */
    private void showImageFromCache(Bitmap value, ImageView into, LoadImgCallback loadCallback) {
        // Callers must be on the main thread, and a given callback's onSuccess runs synchronously
        // right after the bitmap is set.
        into.setImageBitmap(value);
        if (loadCallback != null) {
            loadCallback.onSuccess();
        }

    }

    public void loadImage(final String url, final ImageView into, final LoadImgCallback loadCallback) {
        // A null or empty URL returns without calling either callback method.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String key = url;
        final Bitmap value = get(key);
        if (into != null) {
            // Tagged before any asynchronous work, so a later load into the same view makes this
            // load's pending posts stale.
            into.setTag(key);
            if (value != null) {
                //Use it directly if in cache
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showImageFromCache(value, into, loadCallback);
                } else {
                    //Post if not in main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //Show the target image only when the tag is not
                            //changed (ListView or ExpandableListAdapter) and showing now
                            if (key.equals(into.getTag()) && into.isShown()) {
                                showImageFromCache(value, into, loadCallback);
                            }
                        }
                    });
                }
                return;
            }
        }

        // Submit to download if not in the memory cache

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Request request;
                try {
                    // An unparseable URL makes the builder throw IllegalArgumentException, which
                    // is reported as onFail without a request.
                    request = new Request.Builder().url(url).build();
                } catch (IllegalArgumentException e) {
                    if (loadCallback != null) {
                        loadCallback.onFail();
                    }
                    return;
                }

                // enqueue is asynchronous, so both methods below run on OkHttp callback threads,
                // not the pool or the main thread.
                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (loadCallback != null) {
                            loadCallback.onFail();
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // onSuccess fires only once a bitmap is decoded, and before it is shown;
                        // other responses report onFail.
                        boolean decoded = false;
                        // A non-2xx status leaves decoded false, which leads to onFail.
                        if (response.isSuccessful()) {
                            final ResponseBody body = response.body();
                            if (body != null) {
                                final byte[] image = body.bytes();
                                // decodeByteArray returns null for bytes that are not a decodable
                                // image.
                                final Bitmap result = BitmapFactory.decodeByteArray(image, 0, image.length);
                                //Put to memory cache, show the target image
                                if (result != null) {
                                    decoded = true;
                                    // Cached before the post, so a repeat request for the same URL
                                    // can hit memory even if this view drops the image.
                                    put(key, result);
                                    if (into != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Show the target image only when the tag is not changed (ListView or ExpandableListAdapter) and showing now
                                                if (key.equals(into.getTag()) && into.isShown()) {
                                                    into.setImageBitmap(result);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // Runs on the OkHttp thread and does not wait for the posted display.
                        // onSuccess is reported even when that post later skips the image because
                        // the tag changed or the view is hidden.
                        if (loadCallback != null) {
                            if (decoded) {
                                loadCallback.onSuccess();
                            } else {
                                loadCallback.onFail();
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * onSuccess and onFail may arrive on the main thread or on an OkHttp thread, depending on the
     * path taken.
     */
    public interface LoadImgCallback {
        void onSuccess();

        void onFail();
    }
}

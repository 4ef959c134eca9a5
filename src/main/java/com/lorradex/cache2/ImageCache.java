/*
 * Keeps decoded bitmaps and parsed GuideTipData objects in two in-memory maps keyed by
 * caller-chosen strings. loadBitmap fetches an image through ImageLoader. loadEntry downloads a
 * file through DownloadTask and hands its local path to fetchEntry, which parses it through
 * FileLoader. Each successful result is stored under its key before the optional callback is told.
 * The shared released flag is checked before a load starts and again when results arrive, so after
 * release() no new load begins and late results are dropped instead of cached. Failures are
 * swallowed and leave both maps unchanged.
 */
package com.lorradex.cache2;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorradex.adcache.DownloadTask;
import com.lorradex.animation.GuideTipData;
import com.lorradex.annotation.Keep;
import com.lorradex.download.AdResponse;
import com.lorradex.download.DownloadCallback;
import com.lorradex.image.ImageLoader;
import com.lorradex.resource.FileLoader;
import com.lorradex.resource.ResultCallback;
import com.lorradex.rpc.ImageCallback;
import com.lorradex.rpc.ImageResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片与资源缓存
 *
 * <p>按 key 保存已加载的 {@link Bitmap} 与资源对象。
 */
@Keep({0, 1, 1454, 19})
public class ImageCache {
    
    // 图片 Bitmap 缓存，key 为缓存标识，value 为 Bitmap 实例
    public final Map<String, Bitmap> bitmaps = new HashMap<>();
    // Parsed entries filled by fetchEntry; a later load under the same key replaces the earlier
    // value.
    public final Map<String, GuideTipData> entries = new HashMap<>();

    public final Context context;
    // Set by release() and never reset here, so a released cache stays released for the rest of
    // its life.
    public boolean released = false;
    
    /**
     * 缓存加载回调
     */
    public interface BitmapCallback {
        void onLoaded(String key, Bitmap bitmap);
    }

    /**
     * 缓存加载回调
     */
    public interface EntryCallback {
        void onLoaded(String key, GuideTipData entry);
    }
    
    public ImageCache(Context context) {
        this.context = context;
    }



    // Returns null both for a key that was never loaded and for any key after release() has
    // cleared the maps.
    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public GuideTipData getEntry(String key){
        return entries.get(key);
    }

    /**
     * 加载图片并按 key 缓存
     *
     * @param key 缓存标识
     * @param url 图片URL地址
     * @param callback 加载完成回调
     */
    public void loadBitmap(final String key, String url, final BitmapCallback callback) {
       // A null url or a released cache makes the call a no-op, and the callback is never invoked.
       if (released || url == null) return;
        ImageLoader.load(url)
                .retry(2)
                .into(new ImageCallback<Bitmap>() {
                    @Override
                    public void onSuccess(ImageResponse<Bitmap> response) {
                        // Re-checked here because release() may run while the request is in
                        // flight; a response without a bitmap is handled like a failure.
                        if (released || response == null || response.getBitmap() == null) return;
                        Bitmap bitmap = response.getBitmap();
                        bitmaps.put(key, bitmap);
                        if (callback != null) {
                            callback.onLoaded(key, bitmap);
                        }
                    }

                    // Failures are ignored, so nothing is cached and the callback is not called.
                    @Override
                    public void onFailure(int errorCode, String message, Throwable throwable) {

                    }
                });
    }

    /**
     * 下载资源并按 key 缓存
     *
     * @param key 缓存标识
     * @param url 资源地址
     * @param callback 加载完成回调
     */
    public void loadEntry(final String key, String url, final EntryCallback callback) {
       if (released || url == null) return;
        DownloadTask.forUrl(url).start(new DownloadCallback() {
            @Override
            public void onComplete(AdResponse response) {
                if (released) return;
                // An unsuccessful response, or one without a local file, ends the load silently
                // and leaves entries unchanged.
                if (response == null || !response.isSuccess() || response.getFile() == null) {
                    if (response != null) {
                        response.isSuccess();
                    }
                    return;
                }
                // The url goes along as the second FileLoader argument, together with the
                // downloaded file's path.
                fetchEntry(key, response.getFile().getPath(),url,callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {

            }
        });

    }

    /**
     * 将文件转换成类型对象
     * @param key 缓存标识
     * @param filePath 本地文件路径
     * @param callback 加载完成回调
     */
    private void fetchEntry(final String key, String filePath,String md5, final EntryCallback callback) {
        FileLoader.load(filePath,md5)
                .onSuccess(new ResultCallback<GuideTipData>() {
                    @Override
                    public void onResult(GuideTipData entry) {
                        // Only a non-null entry on a live cache is stored; in every other case the
                        // callback is skipped as well.
                        if (!released && entry != null) {
                            entries.put(key, entry);
                            if (callback != null) {
                                callback.onLoaded(key, entry);
                            }
                        }
                    }
                })
                .onError(new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable error) {
                        if (error != null) {
                            error.getMessage();
                        }
                    }
                });
    }
    
    /**
     * 释放所有缓存资源
     *
     * <p>释放后不再加载新资源，并清空已缓存的 Bitmap 与资源对象
     */
    public void release() {
        // The flag is set before the maps are cleared, so callbacks that arrive afterwards see it
        // and skip storing.
        released = true;
        bitmaps.clear();
        entries.clear();
    }
}

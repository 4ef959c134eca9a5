package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bytedance.ttgame.tob.common.host.base.api.glide.cache.IWriter
import com.bytedance.ttgame.tob.framework.service.annotation.IService

import java.io.File

interface IImageLoaderService : IService {

    /**
     * A null option means default loading settings.
     */
    fun loadBitmap(context: Context, source: ImageSourceStruct, imageView: ImageView, option: ImageOption? = null)

    fun loadBitmap(context: Context, path: String, imageView: ImageView, option: ImageOption? = null)

    /**
     * Synchronous load that returns the Bitmap directly, so it blocks the calling thread.
     */
    fun loadBitmapSync(context: Context, path: String, option: ImageOption? = null): Bitmap

    /**
     * Width and height give the target size of the returned bitmap.
     */
    fun resizeBitmapSync(context: Context, bitmap: Bitmap, width: Int, height: Int): Bitmap

    fun loadGif(context: Context, path: String, imageView: ImageView, option: ImageOption? = null)

    /**
     * Save cache file.
     *
     * @param key  cache key
     * @param writer your writer to write to file
     */
    fun putCache(key: String, writer: IWriter)

    /**
     * Get cache.
     *
     * @param key cache key
     * @return cached file
     */
    fun getCache(key: String): File
}

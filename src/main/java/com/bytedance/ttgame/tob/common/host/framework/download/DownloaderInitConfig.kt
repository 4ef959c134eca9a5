/*
 * Holds the settings for one download, which can only be filled through the nested Builder because
 * the constructor and the setters are private. The Builder stores the context and URL, adapts the
 * save path and derives the temp file name through DownloaderUtils, then collects the retry count,
 * backup URLs, listener and interceptor. build returns the same instance each time, so Builder
 * calls made after build still change the returned config.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import kotlin.ranges.coerceAtLeast

class DownloaderInitConfig private constructor() {

    private var _context: Context? = null
    /**
     * Throws UninitializedPropertyAccessException if read before a context is set; only the
     * Builder's init sets it, so a built config always has one.
     */
    val context: Context get() = _context ?: throw UninitializedPropertyAccessException("context")

    var url: String = ""
        private set

    var savePath: String = ""
        private set

    var fileName: String = ""
        private set

    var tempFileName: String = ""
        private set

    /**
     * Counts download attempts, not extra retries; the default of 1 means a single try.
     */
    var retryCount: Int = 1
        private set

    /**
     * The list is public and mutable, so entries can still be added or removed after build.
     */
    val backUrls: MutableList<String> = ArrayList()

    var downloaderListener: DownloaderListener? = null
        private set

    var callbackInMainThread = false
        private set

    var downloaderInterceptor: DownloaderInterceptor? = null
        private set

    /**
     * Replaces only the listener; callbackInMainThread keeps whatever the Builder set.
     */
    fun updateDownloaderListener(downloaderListener: DownloaderListener): DownloaderInitConfig {
        this.downloaderListener = downloaderListener
        return this
    }

    /**
     * Reads context through its getter, which would throw if the context had never been set.
     */
    override fun toString(): String {
        return "DownloaderInitConfig(" +
                "context=$context, " +
                "url='$url', " +
                "savePath='$savePath', " +
                "fileName='$fileName', " +
                "tempFileName='$tempFileName', " +
                "retryCount=$retryCount, " +
                "backUrls=$backUrls, " +
                "downloaderListener=$downloaderListener, " +
                "callbackInMainThread=$callbackInMainThread, " +
                "downloaderInterceptor=$downloaderInterceptor" +
                ")"
    }

    class Builder(context: Context, url: String, savePath: String, fileName: String) {

        private val initConfig = DownloaderInitConfig()

        init {
            initConfig._context = context
            initConfig.url = url
            initConfig.savePath = DownloaderUtils.adaptSavePath(context, savePath)
            initConfig.fileName = fileName
            initConfig.tempFileName = DownloaderUtils.adaptTempFileName(fileName)
        }

        fun withRetryCount(retryCount: Int): Builder {
            // retryCount+1为1时， 代表需要执行1次下载
            initConfig.retryCount = (retryCount + 1).coerceAtLeast(1)
            return this
        }

        fun withBackUrl(backUrl: String): Builder {
            // Backup URLs are appended in call order and duplicates are kept.
            initConfig.backUrls.add(backUrl)
            return this
        }

        fun withBackUrls(backUrls: List<String>): Builder {
            initConfig.backUrls.addAll(backUrls)
            return this
        }

        fun withDownloaderListener(downloaderListener: DownloaderListener): Builder {
            initConfig.downloaderListener = downloaderListener
            // The two listener methods share one field and one flag, so whichever is called last
            // decides both the listener and the callback thread.
            initConfig.callbackInMainThread = false
            return this
        }

        fun withDownloaderListenerMainThread(downloaderListener: DownloaderListener): Builder {
            initConfig.downloaderListener = downloaderListener
            initConfig.callbackInMainThread = true
            return this
        }

        fun withDownloaderInterceptor(downloaderInterceptor: DownloaderInterceptor): Builder {
            initConfig.downloaderInterceptor = downloaderInterceptor
            return this
        }

        fun build() = initConfig
    }
}

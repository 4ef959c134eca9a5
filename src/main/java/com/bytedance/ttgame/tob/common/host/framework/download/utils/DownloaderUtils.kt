/*
 * Provides helpers for the downloader: it resolves and creates the save directory, derives the
 * temporary file name and a string id from url, path and name, and closes resources while ignoring
 * errors.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInfo
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig
import java.io.Closeable
import java.io.File

object DownloaderUtils {

    private const val TEMP_SUFFIX = ".otmp"

    private const val DEFAULT_PATH = "osdk_download/default"

    /**
     * One trailing slash is stripped, e.g. "/sdcard/dl/" becomes "/sdcard/dl". A blank path falls
     * back to DEFAULT_PATH under the app's external files dir, and the method returns "" when that
     * dir is unavailable.
     */
    fun adaptSavePath(context: Context, savePath: String): String {
        if (savePath.isNotBlank()) {
            return if (savePath.endsWith("/")) {
                mkdirAndGetPath(File(savePath.substring(0, savePath.length - 1)))
            } else {
                mkdirAndGetPath(File(savePath))
            }
        }
        return mkdirAndGetPath(context.getExternalFilesDir(DEFAULT_PATH) ?: return "")
    }

    /**
     * The result of mkdirs is ignored and exceptions are only logged, so the path is returned even
     * if the directory could not be created.
     */
    private fun mkdirAndGetPath(dest: File): String {
        try {
            if (!dest.exists()) {
                dest.mkdirs()
            }
        } catch (ex: Exception) {
            ALogger.i(TAG, "mkdir error", ex)
        }
        return dest.absolutePath
    }

    /**
     * For example, "a.apk" becomes "a.apk.otmp".
     */
    fun adaptTempFileName(fileName: String): String {
        return fileName + TEMP_SUFFIX
    }

    fun genDownloaderId(initConfig: DownloaderInitConfig): String {
        return genDownloaderId(initConfig.url, initConfig.savePath, initConfig.fileName)
    }

    fun genDownloaderId(info: DownloaderInfo): String {
        return genDownloaderId(info.url, info.savePath, info.fileName)
    }

    /**
     * The three values are joined with '#', so "/dl/" and "/dl" give different ids.
     */
    fun genDownloaderId(url: String, savePath: String, fileName: String): String {
        return "$url#$savePath#$fileName"
    }

    /**
     * A null argument is ignored, and any Throwable from close is swallowed.
     */
    fun closeSafely(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ex: Throwable) {
            //  do nothing
        }
    }

    private const val TAG = "DownloaderUtils"

}

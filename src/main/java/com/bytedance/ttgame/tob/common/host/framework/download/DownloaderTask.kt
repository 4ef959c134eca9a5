/*
 * Runs one download on the downloadIO executor, trying the main url and then each backup url, each
 * repeated retryCount times, until one attempt succeeds. Each attempt streams the response into a
 * temp file, reporting progress at a limited rate and asking the interceptor whether to stop, then
 * renames the temp file to the final name. The listener gets onStart, then onProgress calls, then
 * onSuccess or onFail once an attempt succeeds or the last one fails. downloaderStream and
 * hasCanceled are shared with cancelDownload, which another thread may call at any time.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.http.DownloaderStream
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * @Description: 真实执行一次下载请求
 */
internal class DownloaderTask(private val initConfig: DownloaderInitConfig) {
    /**
     * Stream of the attempt in progress, set in downloadOnce and cleared when that attempt ends,
     * so cancelDownload can reach the live request from another thread.
     */
    private var downloaderStream: DownloaderStream? = null
    /**
     * Volatile because cancelDownload writes it on the caller's thread while the download thread
     * reads it before each attempt and after a failure.
     */
    @Volatile
    private var hasCanceled = false

    fun startDownload() {
        ALogger.i(TAG, "startDownload!")
        // All network and file work runs on the downloadIO executor, so startDownload returns at
        // once.
        DownloaderExecutors.downloadIO.execute {
            startDownloadSubThread(initConfig)
        }
    }

    fun cancelDownload() {
        hasCanceled = true
        // Cancels the request of the running attempt, if there is one, and ignores any error from
        // the cancel; the flag set above prevents further attempts.
        runCatching { downloaderStream?.cancelRequest() }
    }

    private fun startDownloadSubThread(initConfig: DownloaderInitConfig) {
        val startTime = System.nanoTime()
        val info = DownloaderInfo(
            id = DownloaderUtils.genDownloaderId(initConfig),
            url = initConfig.url,
            savePath = initConfig.savePath,
            fileName = initConfig.fileName,
            tempFileName = initConfig.tempFileName
        )

        // 构造url组
        val startUrls = ArrayList<String>()
        // Each url appears retryCount times in a row, main url first. With retryCount 2 and one
        // backup b, the order is [url, url, b, b].
        addRepeat(startUrls, initConfig.url, initConfig.retryCount)
        initConfig.backUrls.forEach {
            addRepeat(startUrls, it, initConfig.retryCount)
        }

        // 回调start
        initConfig.downloaderListener?.onStart(info.withDownloadTime(getDownloadTime(startTime)))

        // Attempts run one after another; success or a final failure returns from the method, so
        // the remaining urls are skipped.
        startUrls.forEachIndexed { index, url ->
            if (hasCanceled) {
                initConfig.downloaderListener?.onFail(
                    info.withDownloadTime(getDownloadTime(startTime)),
                    DownloaderException(5, "download has been canceled!")
                )
                return
            }
            try {
                downloadOnce(url, startTime, info, initConfig)
                initConfig.downloaderListener?.onSuccess(
                    info.withDownloadTime(getDownloadTime(startTime))
                )
                return
            } catch (exception: DownloaderException) {
                ALogger.d(TAG, "downloader error, index = $index, url = $url", exception)
                // Moves to the next url only if one remains, the error code is not in
                // completeCodeList (interceptor code 4), and no cancel has arrived; otherwise this
                // failure is reported and the loop stops.
                if (index != startUrls.size - 1 //重试次数尚未耗尽
                    && !isCompleteCode(exception.code)
                    && !hasCanceled
                ) {
                    // wait to next, index+1 is next request
                    runCatching {
                        // Short pause before the next attempt; an interrupted sleep is ignored.
                        Thread.sleep(WAIT_TIME)
                    }
                    return@forEachIndexed
                } else {
                    // do on fail
                    if (hasCanceled) {
                        // A cancel that arrives during an attempt is reported as code 5, with the
                        // attempt's own error kept as the cause.
                        initConfig.downloaderListener?.onFail(
                            info.withDownloadTime(getDownloadTime(startTime)),
                            DownloaderException(
                                5,
                                "download has been canceled!",
                                exception
                            )
                        )
                    } else {
                        initConfig.downloaderListener?.onFail(
                            info.withDownloadTime(getDownloadTime(startTime)),
                            exception
                        )
                    }

                    return
                }
            }
        }
    }

    /**
     * 这个exception对应的code是否不需要重试
     */
    private fun isCompleteCode(code: Int): Boolean {
        return completeCodeList.contains(code)
    }

    /**
     * 单次下载请求
     */
    private fun downloadOnce(
        url: String,
        startTime: Long,
        info: DownloaderInfo,
        initConfig: DownloaderInitConfig
    ) {
        var exception: Throwable? = null

        // 各个流
        var inputSteam: InputStream? = null
        var outputStream: FileOutputStream? = null

        // Data goes to the temp file first and gets the final name only after the whole body has
        // been read.
        val tempFile = File(info.getFullTempFileName())

        // 获取输入输出流并循环读取
        try {
            downloaderStream = getDownloaderStream(url)
            inputSteam = downloaderStream!!.getInputStream()
            outputStream = getOutputStream(tempFile)

            val buffer = ByteArray(BUFFER_SIZE)

            var readCount = 0
            var len = -1
            var downloadSize = 0L
            val totalSize = downloaderStream!!.getContentLength()

            // 上次回调更新进度的进度
            var lastCallbackProcess = 0L
            var lastCallbackProcessTime = 0L
            while (inputSteam.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
                readCount += 1
                downloadSize += len

                // CHECK_COUNT is 63, so this is zero only when readCount is a multiple of 64. That
                // limits the progress check to once every 64 reads, about 512 KB when each read
                // fills the 8 KB buffer.
                if (readCount and CHECK_COUNT != 0) {
                    continue
                }

                // 每到64个步长对比一次距离上一次回调更新进度是否有足够大的差值
                val nowProcess: Long = downloadSize * 100L / totalSize
                val nowTime = System.currentTimeMillis()
                // Reports only when the percent has grown by at least 3 and 1200 ms have passed
                // since the last report. Because the last time starts at 0, the first check passes
                // on percent alone.
                if (nowProcess - lastCallbackProcess >= CALLBACK_PROCESS_INTERVAL
                    && nowTime - lastCallbackProcessTime >= CALLBACK_PROCESS_INTERVAL_TIME
                ) {
                    // 回调更新进度
                    lastCallbackProcess = nowProcess
                    lastCallbackProcessTime = nowTime
                    initConfig.downloaderListener?.onProgress(
                        info.withProcessInfo(
                            downloadSize,
                            totalSize,
                            getDownloadTime(startTime)
                        )
                    )
                    // 每次更新进度后，检查是否需要中断
                    checkIntercept(initConfig.downloaderInterceptor)
                }
            }

            outputStream.flush() // 流全部输出完，刷到文件
            // 保证最后100%回调
            initConfig.downloaderListener?.onProgress(
                info.withProcessInfo(downloadSize, totalSize, getDownloadTime(startTime))
            )

            // Any existing file at the final name is deleted so the temp file can be renamed onto
            // it.
            val realTargetFile = File(info.getFullFileName())
            if (realTargetFile.exists()) {
                realTargetFile.delete()
            }
            if (tempFile.exists()) {
                tempFile.renameTo(realTargetFile)
            }
        } catch (throwable: Throwable) {
            exception = throwable
        }

        // On error, info.deleteAll runs and the error is rethrown as a DownloaderException. It
        // keeps its own code if it already is one, becomes 3 for an IOException and -1 for
        // anything else. The finally block still closes both streams.
        if (exception != null) {
            try {
                info.deleteAll()
                if (exception is DownloaderException) {
                    throw exception
                } else if (exception is IOException) {
                    throw DownloaderException(
                        3,
                        "io exception when download!",
                        exception
                    )
                } else {
                    throw DownloaderException(
                        -1,
                        "unknown error when download!",
                        exception
                    )
                }
            } finally {
                DownloaderUtils.closeSafely(outputStream)
                DownloaderUtils.closeSafely(inputSteam)
                // readEnd runs and the field is cleared on both paths, so a finished stream is
                // never left for cancelDownload to reach.
                downloaderStream?.readEnd()
                downloaderStream = null
            }
        } else {
            DownloaderUtils.closeSafely(outputStream)
            DownloaderUtils.closeSafely(inputSteam)
            downloaderStream?.readEnd()
            downloaderStream = null
        }
    }

    /**
     * 将val重复加入集合
     */
    private fun addRepeat(list: ArrayList<String>, value: String, repeatCount: Int) {
        // A repeatCount of zero or less adds nothing, since the range is then empty.
        for (i in 1..repeatCount) {
            list.add(value)
        }
    }

    /**
     * 获取到当前为止的下载耗时
     */
    private fun getDownloadTime(startTime: Long): Long {
        // Converts nanoseconds to milliseconds: 2,500,000,000 ns elapsed gives 2500.
        return (System.nanoTime() - startTime) / NANO_UNIT
    }

    /**
     * Any failure while opening the stream becomes code 1, which is retried.
     */
    private fun getDownloaderStream(url: String): DownloaderStream {
        try {
            return DownloaderStream.createDownloaderStream(url)
        } catch (throwable: Throwable) {
            throw DownloaderException(
                1,
                "create downloader stream error!",
                throwable
            )
        }
    }

    /**
     * 删除之前的文件，创建新文件，获取输出流
     */
    private fun getOutputStream(file: File): FileOutputStream {
        // Failures while deleting, creating folders or opening the file all become code 2, which
        // is retried.
        try {
            if (file.exists()) {
                file.delete()
            }
            file.parentFile?.let {
                // The second exists check covers mkdirs returning false because another thread
                // created the folder in the meantime.
                if (!it.exists() && !it.mkdirs() && !it.exists()) {
                    throw IOException("can not create file path, parent path = ${it.absolutePath}")
                }
            }
            file.createNewFile()
            return FileOutputStream(file)
        } catch (throwable: Throwable) {
            throw DownloaderException(
                2,
                "get output stream error!",
                throwable
            )
        }
    }

    /**
     * Runs only after a progress report; a true result stops the attempt with code 4, which
     * completeCodeList marks as not retried.
     */
    private fun checkIntercept(interceptor: DownloaderInterceptor?) {
        if (interceptor?.intercept() == true) {
            throw DownloaderException(4, "download fail by downloader interceptor!")
        }
    }

    companion object {
        private const val TAG: String = "DownloaderTask"
        private const val WAIT_TIME = 100L
        private const val CHECK_COUNT = 64 - 1

        /**
         * 回调进度条进度的最小间隔，当累计>=这个间隔时，触发一次更新
         */
        private const val CALLBACK_PROCESS_INTERVAL = 3

        /**
         * 距离上次回调进度的最小时间间隔(ms)，需与进度间隔同时满足才回调
         */
        private const val CALLBACK_PROCESS_INTERVAL_TIME = 1200

        private const val NANO_UNIT = 1000_000L

        private const val BUFFER_SIZE = 8 * 1024 //8kb

        // 拦截器中断的code，无需重试
        private val completeCodeList = listOf(4)
    }
}
